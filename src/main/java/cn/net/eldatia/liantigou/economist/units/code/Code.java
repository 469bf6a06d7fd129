/*
 * Describes the "code" unit, whose main page is CodeActivity. It is Parcelable through BaseUnit,
 * so the unit survives being written to a Parcel and read back.
 */
package cn.net.eldatia.liantigou.economist.units.code;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.code.page.CodeActivity;

public class Code extends BaseUnit implements Parcelable {

    /**
     * Required by Parcelable to rebuild Code objects and arrays.
     */
    public static final Creator<Code> CREATOR = new Creator<Code>() {
        @Override
        public Code createFromParcel(Parcel in) {
            return new Code(in);
        }

        @Override
        public Code[] newArray(int size) {
            return new Code[size];
        }
    };

    public Code() {
        // Only the no-argument constructor sets the key; a parcelled copy gets its state from
        // BaseUnit.
        unitKey = "code";
    }

    protected Code(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Has no extra fields, so it writes only the parent's state.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return CodeActivity.class;
    }
}
