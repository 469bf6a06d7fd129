/*
 * Declares the unit keyed "course", whose main page is CourseActivity. The no-argument constructor
 * fixes how it opens: no container key, not a root stack, animated, and built with
 * BaseUnitActivity.LOCAL. The Parcel constructor and CREATOR let the unit travel in a Parcel.
 */
package cn.net.eldatia.liantigou.economist.units.course;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.units.course.page.CourseActivity;

/** Unit course (openUnit://course): the course page of product no. */
public class Course extends BaseUnit implements Parcelable {

    public Course() {
        this.containerKey = null;
        this.rootStack = false;
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "course";
    }

    /**
     * The whole Parcel goes to BaseUnit, because Course adds no fields of its own to read back.
     */
    protected Course(Parcel in) {
        super(in);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return CourseActivity.class;
    }
}
