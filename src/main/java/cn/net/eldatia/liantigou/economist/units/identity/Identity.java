/*
 * Declares the identity unit as a Parcelable BaseUnit whose main page is CourseActivity. The
 * no-argument constructor fills the inherited fields with fixed values. The Parcel constructor and
 * CREATOR rebuild an instance from whatever BaseUnit writes, because no writeToParcel override
 * adds fields here.
 */
package cn.net.eldatia.liantigou.economist.units.identity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.units.course.page.CourseActivity;

/** Unit identity (openUnit://identity): the membership product no, shown on the course page with its purchase. */
public class Identity extends BaseUnit implements Parcelable {

    public Identity() {
        this.containerKey = null;
        this.rootStack = false;
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "identity";
    }

    /**
     * Reads back only what BaseUnit wrote. This class writes nothing of its own, so the write and
     * read sides stay in step.
     */
    protected Identity(Parcel in) {
        super(in);
    }

    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel in) {
            return new Identity(in);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return CourseActivity.class;
    }
}
