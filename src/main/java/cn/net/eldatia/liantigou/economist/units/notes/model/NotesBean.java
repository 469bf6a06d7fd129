package cn.net.eldatia.liantigou.economist.units.notes.model;

/** One of the user's notes (notes/listData): its id, the question (qid, stem), text, time. */
public class NotesBean {
    public Object id;
    public String qid;
    public String question;
    public String content;
    public String addtime;
}
