/*
 * Unit descriptor whose key is question_set_list and whose page is QuestionSetListActivity. Parcel
 * writing and reading only delegate to BaseUnit, so no field beyond the base ones crosses a
 * parcel.
 */
package cn.net.eldatia.liantigou.economist.units.question_set_list;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.question_set_list.page.QuestionSetListActivity;

/**
 * All question sets, one tab per subject.
 */
public class Question_set_list extends BaseUnit implements Parcelable {

    public Question_set_list() {
        this.unitKey = "question_set_list";
    }

    protected Question_set_list(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return QuestionSetListActivity.class;
    }

    /**
     * Required by Parcelable; it rebuilds each instance through the protected parcel constructor.
     */
    public static final Creator<Question_set_list> CREATOR = new Creator<Question_set_list>() {
        @Override
        public Question_set_list createFromParcel(Parcel in) {
            return new Question_set_list(in);
        }

        @Override
        public Question_set_list[] newArray(int size) {
            return new Question_set_list[size];
        }
    };
}
