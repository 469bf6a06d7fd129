package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;
import java.util.List;

/** A profession (p.subjectgroup): its subject groups (child), each with its subjects. */
public class SubjectGroupBean implements Serializable {
    public String key;
    public String name;
    public List<ChildBean> child;

    public static class ChildBean implements Serializable {
        public String key;
        public String name;
        public List<String> subject;
    }
}
