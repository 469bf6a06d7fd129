package cn.net.eldatia.liantigou.economist.units.home.viewmodel;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper;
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
        SubjectHelper.saveSubjectSort(Pdu.dp.get("p.user.profile.subjectgroup"), keys);
    }
}
