/*
 * Registers the progress unit, a Parcelable BaseUnit with unitKey "progress" whose main page is
 * ProgressActivity. It carries no fields of its own, so both parcel directions defer entirely to
 * BaseUnit.
 */
package cn.net.eldatia.liantigou.economist.units.progress;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.progress.page.ProgressActivity;

/**
 * The user's learning progress of the subject group.
 */
public class Progress extends BaseUnit implements Parcelable {

    public Progress() {
        this.unitKey = "progress";
    }

    protected Progress(Parcel in) {
        super(in);
    }

    /**
     * Writes the same BaseUnit state that the Parcel constructor reads back, which keeps the two
     * sides in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return ProgressActivity.class;
    }

    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
