package cn.net.eldatia.liantigou.economist.units.home.model;

import java.util.List;

/** A home banner (p.advertising.home_banner): image and command, for some subjects or all. */
public class Banner {
    public String img;
    public String cmd;
    public List<String> subject_key;

    public boolean canShowSubject(String subject) {
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }
}
