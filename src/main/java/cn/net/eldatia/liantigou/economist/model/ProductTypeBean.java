package cn.net.eldatia.liantigou.economist.model;

/** A course group (p.course_groups) shown as a filter tag. */
public class ProductTypeBean {
    public String id;
    public String name;
    public boolean checked;

    public ProductTypeBean() {
    }
}
