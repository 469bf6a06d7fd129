/*
 * Registers the point unit, a Parcelable BaseUnit with unitKey "point" that opens PointActivity.
 * It adds no state, so writeToParcel and the Parcel constructor both defer to BaseUnit, and the
 * CREATOR rebuilds an instance from that state alone.
 */
package cn.net.eldatia.liantigou.economist.units.point;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.point.page.PointActivity;

/**
 * The knowledge points of the chosen subject, for practice.
 */
public class Point extends BaseUnit implements Parcelable {

    public Point() {
        this.unitKey = "point";
    }

    protected Point(Parcel in) {
        super(in);
    }

    /**
     * Kept in step with the Parcel constructor: neither one touches anything beyond BaseUnit.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return PointActivity.class;
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
