package cn.net.eldatia.liantigou.economist.model;

/** An open group buy of a product: its starter and how many have joined. */
public class MixedUserBean {
    public String key;
    public String portrait;
    public String nickname;
    public int number;

    /** The people still needed of all. */
    public int need(int all) {
        return Math.max(all - number, 0);
    }
}
