package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper;
import cn.net.liantigou.pdu.Pdu;

/** A subject (p.subject.<key>): one exam subject of a subject group. */
public class SubjectBean implements Serializable {
    public String key;
    public String name;
    public String shortname;
    /** Number of questions of the subject, as text. */
    public String questiontotal;

    /** The subjects of the user's subject group, in the user's order. */
    public static List<SubjectBean> getWithUserSubjectGroup() {
        return SubjectHelper.getSubjectBeansByKeys(SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup")));
    }
}
