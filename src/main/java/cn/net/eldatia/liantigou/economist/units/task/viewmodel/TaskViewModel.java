package cn.net.eldatia.liantigou.economist.units.task.viewmodel;

import java.io.Serializable;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The task list page: its title and tabs (u.task). */
public class TaskViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.topbar.title");
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.task.tab"), Tab.class);
    }

    /** A list tab: key is the list asked for (all, doing, done, waiting). */
    public static class Tab implements Serializable {
        public String key;
        public String text;
    }
}
