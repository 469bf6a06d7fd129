package cn.net.eldatia.liantigou.economist.units.task.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.net.eldatia.liantigou.economist.units.task.util.Utils;
import cn.net.eldatia.liantigou.economist.utils.StringUtils;

/**
 * A check-in task as task/lists gives it. type (doing, waiting, done) is set by the list page; an
 * empty bean is the separator between the doing and waiting groups.
 */
public class TaskBean implements Serializable {
    public String id;
    public String type;
    public String title;
    public String content;
    public String frequency;
    public String income;
    /** First and last day, yyyy-MM-dd. */
    public String starttime;
    public String endtime;
    /** "1": past days may be made up. */
    public String retroactive;
    /** Days clocked by the user so far (list rows). */
    public int clocked;
    public List<Schedule> schedules;

    /** One cell per day from starttime to endtime. */
    public void buildSchedules() {
        schedules = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(StringUtils.conversionTime(starttime, "yyyy-MM-dd"));
        long end = StringUtils.conversionTime(endtime, "yyyy-MM-dd");
        while (day.getTimeInMillis() <= end) {
            Schedule s = new Schedule();
            s.millisecond = day.getTimeInMillis();
            s.month = day.get(Calendar.MONTH) + 1;
            s.day = day.get(Calendar.DAY_OF_MONTH);
            s.date = StringUtils.conversionTime(s.millisecond, "yyyy-MM-dd");
            s.isAfter = Utils.Companion.isAfter(s.millisecond);
            schedules.add(s);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public Schedule todaySchedule() {
        if (schedules == null) return null;
        for (Schedule s : schedules) {
            if (Utils.Companion.isToday(s.millisecond)) return s;
        }
        return null;
    }

    public CharSequence buildInCome() {
        return "完成可得：" + income;
    }

    public String buildContent() {
        return "任务内容：" + content;
    }

    public String buildFrequency() {
        return "打卡频率：" + frequency;
    }

    public String buildMakeUpTips() {
        return "补卡规则：" + ("1".equals(retroactive) ? "可补打之前漏掉的日期" : "不可补卡");
    }

    /** A day of the task. */
    public static class Schedule implements Serializable {
        public int month;
        public int day;
        public long millisecond;
        public String date;
        public boolean isAfter;
        public boolean clock;
    }
}
