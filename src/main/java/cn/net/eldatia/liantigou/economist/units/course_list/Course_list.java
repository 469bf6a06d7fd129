/*
 * Parcelable unit descriptor for the course list. The no-argument constructor registers it under
 * "course_list" in the "main" container as a root-stack, animated unit built LOCAL, and
 * getMainPage supplies MainPage as its page class.
 */
package cn.net.eldatia.liantigou.economist.units.course_list;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.container.MainPage;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;

public class Course_list extends BaseUnit implements Parcelable {

    public Course_list() {
        this.containerKey = "main";
        this.rootStack = true;
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "course_list";
    }

    /**
     * The class adds no fields of its own, so reading and writing the parcel are left entirely to
     * BaseUnit.
     */
    protected Course_list(Parcel in) {
        super(in);
    }

    /**
     * Android uses this static CREATOR to rebuild single units and arrays of them from a Parcel.
     */
    public static final Creator<Course_list> CREATOR = new Creator<Course_list>() {
        @Override
        public Course_list createFromParcel(Parcel in) {
            return new Course_list(in);
        }

        @Override
        public Course_list[] newArray(int size) {
            return new Course_list[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }
}
