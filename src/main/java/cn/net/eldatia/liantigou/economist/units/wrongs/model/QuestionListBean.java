package cn.net.eldatia.liantigou.economist.units.wrongs.model;

/** A question set with wrong questions (wrongs/qvList): its no, name, product, counts. */
public class QuestionListBean {
    public String no;
    public String name;
    public String product_id;
    public int wrong;
    public int consolidate;
}
