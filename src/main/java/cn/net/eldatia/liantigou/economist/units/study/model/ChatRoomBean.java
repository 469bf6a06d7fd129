package cn.net.eldatia.liantigou.economist.units.study.model;

/** A chat message: who sent it, its text or picture, and whether it is the user's own. */
public class ChatRoomBean {
    public String sender;
    public String text;
    public String image;
    public boolean self;
    public long time;
}
