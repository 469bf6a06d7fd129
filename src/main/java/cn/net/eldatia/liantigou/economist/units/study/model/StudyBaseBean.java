package cn.net.eldatia.liantigou.economist.units.study.model;

import java.io.Serializable;
import java.util.List;

/** study/baseInfo: the lesson (base) and its tabs (label: each a JSON text). */
public class StudyBaseBean {
    public Base base;
    public List<String> label;

    public static class Base {
        public String id;
        public String name;
        public String url;
        public String sd_url;
        public String img;
        public int process;
    }

    /** The chat-room tab: its title, and the room to join. */
    public static class ChatRoom {
        public String name;
        public Data data;

        public static class Data implements Serializable {
            public String group_id;
            public String user_id;
            public String user_sig;
            public String nickname;
        }
    }
}
