/*
 * load rebuilds the profession list from the JSON at p.subjectgroup and reads the user's subject
 * group key into current.
 */
package cn.net.eldatia.liantigou.economist.units.subjectgroup.viewmodel;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.SubjectGroupBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The professions and their subject groups (p.subjectgroup), and the user's one. */
public class SubjectGroupViewModel extends ApiStructure {
    public List<SubjectGroupBean> list = new ArrayList<>();
    public String current;

    @Override
    public void load() {
        // The same list object is cleared and refilled rather than replaced, so anyone holding the
        // reference sees the new data. When the JSON yields null, the list stays empty.
        list.clear();
        List<SubjectGroupBean> groups = JsonUtil.toJSONArray(Pdu.dp.get("p.subjectgroup"), SubjectGroupBean.class);
        if (groups != null) list.addAll(groups);
        current = Pdu.dp.get("p.user.profile.subjectgroup");
    }
}
