package cn.net.eldatia.liantigou.economist.units.task.viewmodel;

import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The clock-in page: the kinds of attachment offered (u.task.clock.types). */
public class TaskClockViewModel extends ApiStructure {
    public List<ClockType> types;

    @Override
    public void load() {
        types = JsonUtil.toJSONArray(Pdu.dp.get("u.task.clock.types"), ClockType.class);
    }

    /** key: photo, video or audio. */
    public static class ClockType {
        public String key;
        public String name;
    }
}
