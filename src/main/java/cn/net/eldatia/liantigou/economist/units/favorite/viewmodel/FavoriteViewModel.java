/*
 * Supplies the favorites screen's text and data, all read from the shared Pdu.dp store. load()
 * fills the title, the study label and the tab list from their keys, and must run before getTab,
 * which walks that list. getFavorite joins each entry of p.user.favorite.<dpName> with its product
 * record under p.product.<no> and copies the entry's addtime onto the product. Missing data gives
 * an empty list rather than an error.
 */
package cn.net.eldatia.liantigou.economist.units.favorite.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FavoriteViewModel extends ApiStructure {
    public String title;
    public String study_label;
    public List<Tab> tab;

    @Override
    public void load() {
        title = Pdu.dp.get("u.favorite.topbar.title");
        study_label = Pdu.dp.get("u.favorite.common.study");
        tab = JsonUtil.toJSONArray(Pdu.dp.get("u.favorite.tab"), Tab.class);
    }

    public List<ProductBean> getFavorite(String dpName) {
        List<ProductBean> rets = new ArrayList<>();
        // Without any product catalog no entry can be matched, so the list comes back empty before
        // the favorites are even read.
        if (Pdu.dp.getJsonObject("p.product") == null) {
            return rets;
        }
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.user.favorite." + dpName);
        if (jsonArray == null) {
            return rets;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Each entry's "no" picks a product record; entries whose record converts to null are
            // skipped, so the result can be shorter than the favorites array.
            ProductBean productBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + jsonObject.getString("no")), ProductBean.class);
            if (productBean != null) {
                productBean.collectTime = jsonObject.getString("addtime");
                rets.add(productBean);
            }
        }

        return rets;
    }

    public static class Tab {
        public String key;
        public String name;
    }

    /**
     * Returns the first tab, in list order, whose name occurs anywhere in the given title, or null
     * if none does. For example, a tab named "Course" matches the title "Course favorites".
     */
    public Tab getTab(String title) {
        for (Tab tab : tab) {
            if (title.contains(tab.name)) {
                return tab;
            }
        }
        return null;
    }
}
