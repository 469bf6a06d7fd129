package cn.net.eldatia.liantigou.economist.model;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** A subject of the user's subject group (p.subject.<group>). */
public class SubjectBean {
    public String key;
    public String name;
    public String questiontotal;

    public static List<SubjectBean> getWithUserSubjectGroup() {
        List<SubjectBean> list = JsonUtil.toJSONArray(Pdu.dp.get("p.subject." + Pdu.dp.get("p.user.subject_group")), SubjectBean.class);
        return list == null ? new ArrayList<>() : list;
    }
}
