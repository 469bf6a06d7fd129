package cn.net.eldatia.liantigou.economist.units.task.viewmodel;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.liantigou.pdu.Pdu;

/** The task details page: title, the two buttons, and the rank page (u.task.details). */
public class TaskDetailsViewModel extends ApiStructure {
    public String title;
    public String btn_left;
    public String btn_right;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.details.title");
        btn_left = Pdu.dp.get("u.task.details.btn_left");
        btn_right = Pdu.dp.get("u.task.details.btn_right");
    }

    /** The rank page of the task, as the backend last gave its address. */
    public String buildRankUrl(String taskId) {
        return Pdu.dp.get("u.task.details.rank_url") + "?id=" + taskId;
    }
}
