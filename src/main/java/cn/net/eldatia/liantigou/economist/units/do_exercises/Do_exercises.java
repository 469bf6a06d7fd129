/*
 * Declares the unit keyed "do_exercises", whose main page is DoExercisesActivity. Apart from
 * unitKey, its constructor leaves every option as BaseUnit sets it. The Parcel constructor and
 * CREATOR let the unit be passed in a Parcel.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.DoExercisesActivity;

/** The exercise unit: its page reads the exercise from l.questions.current. */
public class Do_exercises extends BaseUnit implements Parcelable {

    public Do_exercises() {
        this.unitKey = "do_exercises";
    }

    @Override
    public Class<?> getMainPage() {
        return DoExercisesActivity.class;
    }

    protected Do_exercises(Parcel in) {
        super(in);
    }

    /**
     * Every unit rebuilt from a Parcel goes through the Parcel constructor, which hands the
     * reading to BaseUnit.
     */
    public static final Parcelable.Creator<Do_exercises> CREATOR = new Parcelable.Creator<Do_exercises>() {
        @Override
        public Do_exercises createFromParcel(Parcel source) {
            return new Do_exercises(source);
        }

        @Override
        public Do_exercises[] newArray(int size) {
            return new Do_exercises[size];
        }
    };
}
