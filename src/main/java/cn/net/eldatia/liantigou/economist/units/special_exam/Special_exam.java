/*
 * Unit descriptor for special_exam whose main page depends on the type field of its JSON
 * parameter. Parceling carries only BaseUnit's state.
 */
package cn.net.eldatia.liantigou.economist.units.special_exam;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.special_exam.page.SpecialCoverActivity;
import cn.net.eldatia.liantigou.economist.units.special_exam.page.SpecialGroupActivity;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

/**
 * Special exams: openUnit://special_exam?id=<group> shows a group of them, and
 * ?type=special&id=<exam> the cover of one.
 */
public class Special_exam extends BaseUnit implements Parcelable {

    public Special_exam() {
        this.unitKey = "special_exam";
    }

    protected Special_exam(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        // The literal is compared first, so a missing type or param is handled. Example: type
        // special opens SpecialCoverActivity; no type, or any other value, opens
        // SpecialGroupActivity.
        if ("special".equals(JsonUtil.getJsonData(param, "type"))) {
            return SpecialCoverActivity.class;
        }
        return SpecialGroupActivity.class;
    }

    public static final Creator<Special_exam> CREATOR = new Creator<Special_exam>() {
        @Override
        public Special_exam createFromParcel(Parcel in) {
            return new Special_exam(in);
        }

        @Override
        public Special_exam[] newArray(int size) {
            return new Special_exam[size];
        }
    };
}
