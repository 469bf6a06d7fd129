package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;

/** An introduction tab: its title, and the page (url) or rich text (content) it shows. */
public class IntroBean implements Serializable {
    public String name;
    public String type;
    public String url;
    public String content;
}
