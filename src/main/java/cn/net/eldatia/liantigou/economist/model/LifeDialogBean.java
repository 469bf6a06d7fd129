package cn.net.eldatia.liantigou.economist.model;

import java.util.List;

/** The promotion popup of the main page: its pictures, each with the command a tap runs. */
public class LifeDialogBean {
    public String id;
    public List<Content> content;

    public static class Content {
        public String img;
        public String cmd;
    }
}
