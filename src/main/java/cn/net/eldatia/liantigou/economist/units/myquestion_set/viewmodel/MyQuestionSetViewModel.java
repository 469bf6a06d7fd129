/*
 * Builds the title and the list of owned question sets from the Pdu data store. load() clears
 * myQuestion, then takes each entry of p.user.virtual_goods.question_set and looks up its key
 * under p.product.<key>. A product is kept only if it parses and canShowInSubjectGroup() accepts
 * it.
 */
package cn.net.eldatia.liantigou.economist.units.myquestion_set.viewmodel;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/**
 * The question sets the user owns (p.user.virtual_goods.question_set: {key}) that belong to the
 * user's subject group.
 */
public class MyQuestionSetViewModel extends ApiStructure {
    public String title;
    public List<ProductBean> myQuestion = new ArrayList<>();

    @Override
    public void load() {
        title = Pdu.dp.get("u.myquestion_set.topbar.title");
        // Cleared first so that repeated loads replace the list instead of appending to it.
        myQuestion.clear();
        JSONArray keys = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");
        for (int i = 0; keys != null && i < keys.size(); i++) {
            ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + keys.getJSONObject(i).getString("key")), ProductBean.class);
            if (product != null && product.canShowInSubjectGroup()) myQuestion.add(product);
        }
    }
}
