package cn.net.eldatia.liantigou.economist.units.home.viewmodel;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.liantigou.pdu.Pdu;

/** The subjects of the user's subject group in the user's order, and saving a new order. */
public class EditSubjectViewModel extends ApiStructure {
    public List<SubjectBean> subjectList = new ArrayList<>();

    @Override
    public void load() {
        subjectList.clear();
        subjectList.addAll(SubjectBean.getWithUserSubjectGroup());
    }

    public void saveSubjectKeys(List<String> keys) {
        Pdu.dp.set("l.subject_sort." + Pdu.dp.get("p.user.profile.subjectgroup"), new JSONArray(new ArrayList<>(keys)));
    }
}
