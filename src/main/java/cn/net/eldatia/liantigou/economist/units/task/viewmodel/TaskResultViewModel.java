/*
 * load fills the page title and the tab list from u.task.result.title and u.task.result.tab.
 */
package cn.net.eldatia.liantigou.economist.units.task.viewmodel;

import java.io.Serializable;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The clock-in results page: its title and tabs (u.task.result). */
public class TaskResultViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.result.title");
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.task.result.tab"), Tab.class);
    }

    /**
     * Serializable, so a tab can be put into an Intent or Bundle extra; text is what the tab
     * shows.
     */
    public static class Tab implements Serializable {
        public String key;
        public String text;
    }
}
