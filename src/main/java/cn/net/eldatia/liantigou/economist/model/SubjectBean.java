package cn.net.eldatia.liantigou.economist.model;

import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper;
import cn.net.liantigou.pdu.Pdu;

/** A subject (p.subject.<key>). */
public class SubjectBean {
    public String key;
    public String name;
    public String shortname;

    /** The subjects of the user's subject group, in the user's order. */
    public static List<SubjectBean> getWithUserSubjectGroup() {
        return SubjectHelper.getSubjectBeansByKeys(SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup")));
    }
}
