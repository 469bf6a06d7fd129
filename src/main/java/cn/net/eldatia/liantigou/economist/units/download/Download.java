/*
 * Describes the downloads unit for the unit framework. The no-argument constructor sets the
 * inherited unit fields. The Parcel constructor and CREATOR rebuild the unit after it crosses a
 * Parcel, and getMainPage names DownloadCourseActivity as the page to open.
 */
package cn.net.eldatia.liantigou.economist.units.download;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.units.mydownload.page.DownloadCourseActivity;

/** The downloads: its page lists the courses with downloaded videos. */
public class Download extends BaseUnit implements Parcelable {

    public Download() {
        this.unitKey = "download";
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
    }

    /**
     * Download keeps no fields of its own, so only the superclass reads from the parcel.
     */
    protected Download(Parcel in) {
        super(in);
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return DownloadCourseActivity.class;
    }
}
