/*
 * Registers the unit under the key "subjectgroup" and opens SubjectGroupActivity as its page.
 * Every parcel step goes through BaseUnit, so the unit adds no state of its own, and CREATOR
 * rebuilds it through the protected Parcel constructor.
 */
package cn.net.eldatia.liantigou.economist.units.subjectgroup;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.subjectgroup.page.SubjectGroupActivity;

/**
 * Choosing the subject group (profession) the user studies for.
 */
public class Subjectgroup extends BaseUnit implements Parcelable {

    public Subjectgroup() {
        this.unitKey = "subjectgroup";
    }

    /**
     * Reads back only what BaseUnit wrote. A field added here would need matching writes and reads
     * in both parcel methods, in the same order.
     */
    protected Subjectgroup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return SubjectGroupActivity.class;
    }

    public static final Creator<Subjectgroup> CREATOR = new Creator<Subjectgroup>() {
        @Override
        public Subjectgroup createFromParcel(Parcel in) {
            return new Subjectgroup(in);
        }

        @Override
        public Subjectgroup[] newArray(int size) {
            return new Subjectgroup[size];
        }
    };
}
