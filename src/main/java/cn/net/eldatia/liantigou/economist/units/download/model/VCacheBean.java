package cn.net.eldatia.liantigou.economist.units.download.model;

import java.io.Serializable;
import java.util.List;

/** A video that may be downloaded (group 0), or a chapter of them (group 1, in child). */
public class VCacheBean implements Serializable {
    public String no;
    public String type;
    public String name;
    public String url;
    public int group;
    public List<VCacheBean> child;
    public String productNo;
    public boolean check;
}
