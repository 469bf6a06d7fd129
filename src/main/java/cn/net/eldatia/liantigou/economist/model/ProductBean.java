package cn.net.eldatia.liantigou.economist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * A product of the catalogue (dp p.product.<no>): a course, question set, package, identity
 * (membership) or goods. Ownership and favorites are read from the user's data (p.user.*).
 */
public class ProductBean implements Serializable {
    public String id;
    public String no;
    public String item_no;
    public String type;
    public String name;
    public String associated_no;
    public String img;
    public String tag;
    public String summary;
    public String prompt;
    public String price;
    public String original_price;
    /** free | share | identity | buy */
    public String usability;
    public int is_free;
    /** The course group (p.course_groups id) the product belongs to. */
    public String group_id;
    /** The product group of the stores and question-set lists; "0" for free ones. */
    public String store_id;
    /** The store categories the goods are listed in. */
    public List<String> st_id;
    public String view_number;
    public int indexid;
    public int addtime;
    public int recommend;
    public String collectTime;

    public List<String> coupons;
    public List<Case> case_list;
    public List<String> product_nos;
    public List<String> teachers;
    public List<String> subject_key;
    public List<String> sg_key;
    public List<ProductSourceBean> source;
    public ProductSourceBean single_source;

    public static class Case implements Serializable {
        public String id;
        public String name;
        /** rob | mixed | ... */
        public String type;
        public int people;
        public String price;
    }

    /** Owned: free to all (is_free), or among the user's virtual goods of its type. */
    public boolean isOwn() {
        return is_free == 1 || hasGoods(type, no);
    }

    /**
     * Opened with jump "1" (from the user's own list) it counts as owned; with jump "identity", a
     * member course counts as owned when the user holds the identity.
     */
    public boolean isOwn(String jump) {
        if ("1".equals(jump)) return true;
        if (TextUtils.equals("identity", jump) && isIdentitiyUse() && hasIdentity()) {
            return true;
        }
        return isOwn();
    }

    public boolean isFree() {
        return is_free == 1 || TextUtils.equals("free", usability);
    }

    public boolean isShare() {
        return TextUtils.equals("share", usability);
    }

    public boolean isIdentitiyUse() {
        return TextUtils.equals("identity", usability);
    }

    /** The user holds the identity (membership) product this one is tied to. */
    public boolean hasIdentity() {
        return !TextUtils.isEmpty(associated_no) && hasGoods("identity", associated_no);
    }

    public boolean isCollect() {
        JSONArray list = Pdu.dp.getJsonArray("p.user.favorite." + type);
        if (list == null) return false;
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (o != null && TextUtils.equals(no, o.getString("no"))) return true;
        }
        return false;
    }

    /**
     * Goods: listed in the store category id. Else "" is every group, "0" the free products, and
     * any other id a product group (store or course group).
     */
    public boolean equalStoreId(String id) {
        if (st_id != null) return st_id.contains(id);
        if (TextUtils.isEmpty(id)) return true;
        if (TextUtils.equals("0", id)) return isFree();
        return TextUtils.equals(id, store_id) || TextUtils.equals(id, group_id);
    }

    public boolean isTypeTrue(String type) {
        return TextUtils.equals(type, this.type);
    }

    /** Shown for the user's subject group (products without groups show everywhere). */
    public boolean canShowInSubjectGroup() {
        if (sg_key == null || sg_key.isEmpty()) return true;
        return sg_key.contains(Pdu.dp.get("p.user.profile.subjectgroup"));
    }

    /** Shown on a subject's page (no subject_key: on all). */
    public boolean canShowSubject(String subject) {
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }

    private static boolean hasGoods(String type, String no) {
        JSONArray goods = Pdu.dp.getJsonArray("p.user.virtual_goods." + type);
        if (goods == null) return false;
        for (int i = 0; i < goods.size(); i++) {
            JSONObject o = goods.getJSONObject(i);
            if (o != null && TextUtils.equals(no, o.getString("key"))) return true;
        }
        return false;
    }
}
