/*
 * Describes the address unit. The no-arg constructor sets the key "address" and construct mode
 * LOCAL, and getMainPage names AddressListActivity as the page to open. The Parcel constructor and
 * CREATOR let the unit be rebuilt after it travels in an Intent or Bundle.
 */
package cn.net.eldatia.liantigou.economist.units.address;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.units.address.page.AddressListActivity;

/** The address book: openUnit://address. */
public class Address extends BaseUnit implements Parcelable {

    public Address() {
        this.unitKey = "address";
        this.construct = BaseUnitActivity.LOCAL;
    }

    /**
     * All restoring is left to BaseUnit's parcel constructor. The defaults from the no-arg
     * constructor are not applied on this path.
     */
    protected Address(Parcel in) {
        super(in);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return AddressListActivity.class;
    }
}
