/*
 * Unit descriptor for stores_product that opens StoresProductActivity. The no-argument constructor
 * sets the unit key and sets the construct mode to BaseUnitActivity.LOCAL. The parcel constructor
 * sets neither here and leaves both to BaseUnit.
 */
package cn.net.eldatia.liantigou.economist.units.stores_product;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.units.stores_product.page.StoresProductActivity;

/** A store product's page: openUnit://stores_product?no=<product no>&st_id=<category id>. */
public class Stores_product extends BaseUnit implements Parcelable {

    public Stores_product() {
        this.unitKey = "stores_product";
        this.construct = BaseUnitActivity.LOCAL;
    }

    protected Stores_product(Parcel in) {
        super(in);
    }

    public static final Creator<Stores_product> CREATOR = new Creator<Stores_product>() {
        @Override
        public Stores_product createFromParcel(Parcel source) {
            return new Stores_product(source);
        }

        @Override
        public Stores_product[] newArray(int size) {
            return new Stores_product[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return StoresProductActivity.class;
    }
}
