package cn.net.eldatia.liantigou.economist.units.special_exam.model;

/**
 * A special exam (p.special_exam.<id>): a timed paper (question volume qv_no) taken once, ranked.
 * status, ranking, user_score ... come from the user's progress (p.user.progress.special.<id>).
 */
public class SpecialExamItemBean {
    public String id;
    public String name;
    public String intro;
    public String qv_no;
    public String start_time;
    public String end_time;
    public int duration;
    public String score;
    public int status;
    public String ranking;
    public String user_score;
    public String exam_id;
    public int answer_number;
    public int answer_time;
    /** A saved paper with status 0: the exam may be taken again. */
    public boolean bukao;
}
