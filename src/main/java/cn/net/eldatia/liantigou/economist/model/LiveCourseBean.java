package cn.net.eldatia.liantigou.economist.model;

/** A live lesson on now or soon: its product no and source id. */
public class LiveCourseBean {
    public String no;
    public String id;
    public String name;
    public String img;
    public String time;
    public String live_status;
}
