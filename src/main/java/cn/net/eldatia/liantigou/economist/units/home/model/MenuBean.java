package cn.net.eldatia.liantigou.economist.units.home.model;

import java.util.List;

/** A home menu entry (p.menu): icon, name and command, for some subjects or all. */
public class MenuBean {
    public String icon;
    public String name;
    public String cmd;
    public List<String> subject_key;

    public boolean canShowSubject(String subject) {
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }
}
