/*
 * Defines the question-set unit, keyed "question_set", whose main page is QuestionSetActivity. It
 * is Parcelable, with BaseUnit writing and reading its state.
 */
package cn.net.eldatia.liantigou.economist.units.question_set;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.question_set.page.QuestionSetActivity;

public class Question_set extends BaseUnit implements Parcelable {


    public Question_set() {
        this.unitKey = "question_set";
    }

    protected Question_set(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return QuestionSetActivity.class;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild a Question_set from a Parcel through the protected constructor.
     */
    public static final Creator<Question_set> CREATOR = new Creator<Question_set>() {
        @Override
        public Question_set createFromParcel(Parcel in) {
            return new Question_set(in);
        }

        @Override
        public Question_set[] newArray(int size) {
            return new Question_set[size];
        }
    };

}
