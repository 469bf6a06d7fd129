package cn.net.eldatia.liantigou.economist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * A product of the catalogue (p.product.<id>): a course, a question set ... The user owns it when
 * it is listed in p.user.virtual_goods.<type> ({key}), or when it is free.
 */
public class ProductBean implements Serializable {
    public String id;
    public String no;
    public String name;
    public String type;
    public String summary;
    public String img;
    public String tag;
    public String prompt;
    public String price;
    public String original_price;
    public int is_free;
    public int indexid;
    public int addtime;
    public int recommend;
    public String view_number;
    /** The product group (p.course_groups id); "0" for free ones. */
    public String store_id;
    public List<String> subject_key;
    public List<String> sg_key;
    public List<String> teachers;
    public List<ProductSourceBean> source;

    public boolean isFree() {
        return is_free == 1;
    }

    public boolean isTypeTrue(String type) {
        return TextUtils.equals(this.type, type);
    }

    /** Listed for the user's subject group (no sg_key: for all). */
    public boolean canShowInSubjectGroup() {
        return sg_key == null || sg_key.isEmpty() || sg_key.contains(Pdu.dp.get("p.user.profile.subjectgroup"));
    }

    /** Shown on a subject's page (no subject_key: on all). */
    public boolean canShowSubject(String subject) {
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }

    /** Of the product group id; "" is every group, "0" the free ones. */
    public boolean equalStoreId(String id) {
        if (TextUtils.isEmpty(id)) return true;
        if ("0".equals(id)) return isFree();
        return TextUtils.equals(store_id, id);
    }

    public boolean isOwn() {
        if (isFree()) return true;
        JSONArray goods = Pdu.dp.getJsonArray("p.user.virtual_goods." + type);
        if (goods == null) return false;
        for (int i = 0; i < goods.size(); i++) {
            if (TextUtils.equals(goods.getJSONObject(i).getString("key"), no)) return true;
        }
        return false;
    }

    /** Opened with jump "1" (from the user's own list): treated as owned. */
    public boolean isOwn(String jump) {
        return "1".equals(jump) || isOwn();
    }
}
