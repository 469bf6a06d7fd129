/*
 * Static helpers over the dp store that keep no state of their own. The key list from
 * getSubjectBySg is the input getSubjectBeansByKeys expects, and that method looks up and converts
 * each subject's JSON. The getters for the user's choice and sort flag return fixed defaults when
 * nothing is saved.
 */
package cn.net.eldatia.liantigou.economist.pdu.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.liantigou.pdu.Pdu;

/**
 * The subjects of a subject group (p.subject_group.<sg>.subject, in the user's own order
 * l.subject_sort.<sg> when set), and the user's chosen subject and order-changed flag (local dp).
 */
public class SubjectHelper {

    public static ArrayList<String> getSubjectBySg(String sg) {
        ArrayList<String> keys = new ArrayList<>();
        JSONArray own = Pdu.dp.getJsonArray("l.subject_sort." + sg);
        // A non-null own array replaces the group list, even if it is empty. The group list is
        // read only when the own lookup gives null. When both are null, the result is an empty
        // list, not null.
        JSONArray all = own != null ? own : Pdu.dp.getJsonArray("p.subject_group." + sg + ".subject");
        if (all != null) {
            for (int i = 0; i < all.size(); i++) keys.add(all.getString(i));
        }
        return keys;
    }

    public static List<SubjectBean> getSubjectBeansByKeys(List<String> keys) {
        List<SubjectBean> beans = new ArrayList<>();
        for (String key : keys) {
            JSONObject o = Pdu.dp.getJsonObject("p.subject." + key);
            // Keys with no subject entry are skipped, so the result can be shorter than keys but
            // keeps their order.
            if (o == null) continue;
            SubjectBean bean = o.toJavaObject(SubjectBean.class);
            // The lookup key is set after conversion, replacing any key value the JSON carried.
            bean.key = key;
            beans.add(bean);
        }
        return beans;
    }

    public static String getUserChoosedKey() {
        String key = Pdu.dp.get("l.subject_choosed");
        // An unset choice reads as an empty string, never null.
        return key == null ? "" : key;
    }

    public static void saveUserChoosedKey(String key) {
        Pdu.dp.set("l.subject_choosed", key);
    }

    public static String getUserSortChanged() {
        String changed = Pdu.dp.get("l.subject_sort_changed");
        // An unset or empty flag reads as "0".
        return TextUtils.isEmpty(changed) ? "0" : changed;
    }

    public static void saveUserSortChanged(String changed) {
        Pdu.dp.set("l.subject_sort_changed", changed);
    }
}
