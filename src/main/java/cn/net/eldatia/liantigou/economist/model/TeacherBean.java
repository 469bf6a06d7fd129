package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;

/** A teacher (p.teacher.<id>). */
public class TeacherBean implements Serializable {
    public String id;
    public String name;
    public String img;
    public String intro;
}
