package cn.net.eldatia.liantigou.economist.model;

/** A news item of news/listInfo. */
public class NewsBean {
    public String id;
    public String title;
    public String img;
    public String time;
    public String view_number;
}
