package cn.net.eldatia.liantigou.economist.model;

/** A knowledge point: key, name, the user's counts (exercise, wrong, consolidate); share 1 = locked until shared. */
public class PointItemBean {
    public String key;
    public String name;
    public int exercise;
    public int wrong;
    public int consolidate;
    public int share;

    public boolean needShare() {
        return share == 1;
    }
}
