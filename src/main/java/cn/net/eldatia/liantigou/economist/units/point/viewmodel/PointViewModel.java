/*
 * Holds the subject tabs and the selected tab index for the point screen, read from the Pdu.dp
 * key-value store. load registers this object as the static instance, reads the title and calls
 * refreshSubjectData. That method rebuilds subjectList from the user's subject group and then
 * calls refreshPosition, which turns the stored subject key into an index. savePosition writes a
 * choice back through SubjectHelper.
 */
package cn.net.eldatia.liantigou.economist.units.point.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.PointItemBean;
import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PointViewModel extends ApiStructure {
    /**
     * Set only in load, so getInstance returns null until some PointViewModel has loaded, and the
     * most recently loaded one after that.
     */
    private static PointViewModel instance;
    public String title;
    public List<SubjectBean> subjectList;
    public int position;

    public PointViewModel() {
        subjectList = new ArrayList<>();
        position = 0;
    }

    public static PointViewModel getInstance() {
        return instance;
    }


    @Override
    public void load() {
        instance = this;
        this.title = Pdu.dp.get("u.point.topbar.title");

        refreshSubjectData();
    }

    /**
     * Parses the JSON array stored under "p.point." plus the key into PointItemBean objects.
     */
    public List<PointItemBean> getPointData(String key) {
        return JsonUtil.toJSONArray(Pdu.dp.get("p.point." + key), PointItemBean.class);
    }

    public void refreshSubjectData() {
        // Cleared first so that repeated refreshes replace the list instead of appending
        // duplicates.
        subjectList.clear();

        ArrayList<String> subjectKeys = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeys));

        refreshPosition();
    }

    public void refreshPosition() {
        this.position = 0;
        String subjectKey = SubjectHelper.getUserChoosedKey();
        // With no stored key, or a key that matches no subject, position stays at 0. The loop does
        // not break, so if keys repeat the last match wins.
        if (TextUtils.isEmpty(subjectKey)) return;
        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectKey.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;
        // The index is always kept, but only an in-range one is persisted: with 3 subjects,
        // savePosition(3) sets position to 3 and saves nothing.
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }
}
