package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;

/** A product group (p.course_groups): a tag chip of the course and question-set lists. */
public class ProductTypeBean implements Serializable {
    public String id;
    public String name;
    public boolean checked;
}
