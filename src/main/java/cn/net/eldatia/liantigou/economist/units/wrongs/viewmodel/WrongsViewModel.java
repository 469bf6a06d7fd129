/*
 * load() fills the page title and the tab list from two dp keys, and each Tab carries one tab's
 * key and name.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.viewmodel;

import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The wrong-question book's tabs (u.wrongs.tab: point, qv). */
public class WrongsViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.wrongs.topbar.title");
        // The tabs keep the order of the stored JSON array.
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.wrongs.tab"), Tab.class);
    }

    public static class Tab {
        public String key;
        public String name;
    }
}
