/*
 * Registers the notes unit, a Parcelable BaseUnit with unitKey "notes" and NotesActivity as its
 * main page. Only unitKey is set, and Parcel round-trips go entirely through BaseUnit.
 */
package cn.net.eldatia.liantigou.economist.units.notes;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.notes.page.NotesActivity;

/** The notes unit (openUnit://notes): opens NotesActivity. */
public class Notes extends BaseUnit implements Parcelable {

    public Notes() {
        this.unitKey = "notes";
    }

    @Override
    public Class<?> getMainPage() {
        return NotesActivity.class;
    }

    /**
     * Reads only BaseUnit's state, which matches the inherited writeToParcel.
     */
    protected Notes(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Notes> CREATOR = new Parcelable.Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel source) {
            return new Notes(source);
        }

        @Override
        public Notes[] newArray(int size) {
            return new Notes[size];
        }
    };
}
