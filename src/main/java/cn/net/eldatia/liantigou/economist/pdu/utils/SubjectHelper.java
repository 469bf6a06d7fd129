package cn.net.eldatia.liantigou.economist.pdu.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/**
 * The subjects of a subject group (p.subjectgroup: professions, their groups with subject keys;
 * p.subject.<key>) and what the user chose on this device, kept in the local pool: the order of a
 * group's subjects (l.subject.sort.<sg>), the chosen subject (l.subject.choosed) and the flag that
 * the order changed (l.subject.sort_changed).
 */
public class SubjectHelper {

    /** The subject keys of the subject group, in the user's order where one is saved. */
    public static ArrayList<String> getSubjectBySg(String sg) {
        ArrayList<String> keys = new ArrayList<>();
        JSONArray professions = Pdu.dp.getJsonArray("p.subjectgroup");
        if (professions == null || TextUtils.isEmpty(sg)) return keys;
        for (int i = 0; i < professions.size(); i++) {
            JSONArray groups = professions.getJSONObject(i).getJSONArray("child");
            for (int j = 0; groups != null && j < groups.size(); j++) {
                JSONObject group = groups.getJSONObject(j);
                if (sg.equals(group.getString("key")) && group.getJSONArray("subject") != null) {
                    keys.addAll(group.getJSONArray("subject").toJavaList(String.class));
                }
            }
        }
        JSONArray sort = Pdu.dp.getJsonArray("l.subject.sort." + sg);
        if (sort == null) return keys;
        ArrayList<String> sorted = new ArrayList<>();
        for (String key : sort.toJavaList(String.class)) {
            if (keys.contains(key)) sorted.add(key);
        }
        for (String key : keys) {
            if (!sorted.contains(key)) sorted.add(key);
        }
        return sorted;
    }

    /** The subjects of the keys, in that order; keys with no subject are skipped. */
    public static List<SubjectBean> getSubjectBeansByKeys(List<String> keys) {
        List<SubjectBean> beans = new ArrayList<>();
        for (String key : keys) {
            SubjectBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + key), SubjectBean.class);
            if (bean != null) beans.add(bean);
        }
        return beans;
    }

    public static void saveSubjectSort(String sg, List<String> keys) {
        Pdu.dp.set("l.subject.sort." + sg, new JSONArray(new ArrayList<>(keys)));
    }

    public static String getUserChoosedKey() {
        return Pdu.dp.get("l.subject.choosed");
    }

    public static void saveUserChoosedKey(String key) {
        Pdu.dp.set("l.subject.choosed", key);
    }

    public static String getUserSortChanged() {
        return Pdu.dp.get("l.subject.sort_changed");
    }

    public static void saveUserSortChanged(String changed) {
        Pdu.dp.set("l.subject.sort_changed", changed);
    }
}
