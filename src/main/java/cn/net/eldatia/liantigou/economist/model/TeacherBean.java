/*
 * Four public string fields of one teacher, with no behaviour.
 */
package cn.net.eldatia.liantigou.economist.model;

/** A teacher (p.teacher.<id>). */
public class TeacherBean {
    public String name;
    public String title;
    public String summary;
    public String img;
}
