/*
 * Registers the myquestion_set unit, a Parcelable BaseUnit whose main page is
 * MyQuestionSetActivity. The constructor sets only unitKey; the other inherited fields keep
 * whatever BaseUnit gives them.
 */
package cn.net.eldatia.liantigou.economist.units.myquestion_set;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.mycourse.page.MyQuestionSetActivity;

/**
 * The question sets the user owns.
 */
public class Myquestion_set extends BaseUnit implements Parcelable {

    public Myquestion_set() {
        this.unitKey = "myquestion_set";
    }

    protected Myquestion_set(Parcel in) {
        super(in);
    }

    /**
     * Writes exactly what BaseUnit writes, which matches the Parcel constructor, since that
     * constructor reads only through super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return MyQuestionSetActivity.class;
    }

    public static final Creator<Myquestion_set> CREATOR = new Creator<Myquestion_set>() {
        @Override
        public Myquestion_set createFromParcel(Parcel in) {
            return new Myquestion_set(in);
        }

        @Override
        public Myquestion_set[] newArray(int size) {
            return new Myquestion_set[size];
        }
    };
}
