/*
 * Loads a group of special exams. The group object comes from p.exam_item.<id>, and each id in its
 * child list is resolved to an exam item under p.special_exam. The user's status, ranking and
 * score are overlaid on each item, and the items are collected in child order into items.
 */
package cn.net.eldatia.liantigou.economist.units.special_exam.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.units.special_exam.model.SpecialExamItemBean;
import cn.net.eldatia.liantigou.economist.units.special_exam.model.SpecialGroupBean;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SpecialGroupViewModel extends ApiStructure {
    public String id;
    public SpecialGroupBean specialGroup;

    public void load(String id){
        this.id = id;
        load();
    }

    @Override
    public void load(){
        specialGroup = JsonUtil.toJSONObject(Pdu.dp.get("p.exam_item." + id), SpecialGroupBean.class);
        if (specialGroup != null && specialGroup.child != null) {
            // A fresh list on each load keeps repeated loads from stacking entries. If the group
            // or its child list is missing, items is left as parsed.
            specialGroup.items = new ArrayList<>();
            for (String s_id : specialGroup.child) {
                SpecialExamItemBean itemBean = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + s_id), SpecialExamItemBean.class);
                // Children with no stored exam data are skipped, so items can be shorter than
                // child.
                if (itemBean == null) continue;
                itemBean.id = s_id;
                JSONObject status = Pdu.dp.getJsonObject("p.user.progress.special." + s_id);
                if (status != null) {
                    itemBean.status = status.getInteger("status");
                    itemBean.ranking = status.getString("ranking");
                    itemBean.user_score = status.getString("score");
                }
                specialGroup.items.add(itemBean);
            }
        }
    }
}
