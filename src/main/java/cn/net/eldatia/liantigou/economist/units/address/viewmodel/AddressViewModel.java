/*
 * Loads the address page's title, right-side text and saved addresses from Pdu.dp keys, and parses
 * the addresses from a JSON array into AddressBean objects.
 */
package cn.net.eldatia.liantigou.economist.units.address.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.AddressBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class AddressViewModel extends ApiStructure {
    public String title;
    public String right;
    public List<AddressBean> addressList;

    @Override
    public void load() {
        title = Pdu.dp.get("u.address.topbar.title");
        right = Pdu.dp.get("u.address.topbar.right.text");
        String addressData = Pdu.dp.get("p.user.address");
        // When the stored data is null or empty, addressList keeps its earlier value, which is
        // null if no list was ever parsed.
        if (!TextUtils.isEmpty(addressData)) {
            addressList = JSON.parseArray(addressData, AddressBean.class);
        }
    }
}
