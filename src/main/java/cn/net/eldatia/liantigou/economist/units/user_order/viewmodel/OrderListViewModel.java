/*
 * Loads the order list page's top bar title from Pdu.dp under a fixed key when load runs.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;

public class OrderListViewModel extends ApiStructure {

    public String topbar_title;

    @Override
    public void load() {

        topbar_title = Pdu.dp.get("u.user_order.topbar.title");

    }
}
