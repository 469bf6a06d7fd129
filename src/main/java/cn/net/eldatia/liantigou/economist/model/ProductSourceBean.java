package cn.net.eldatia.liantigou.economist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * One entry of a product's contents: a practice (question volume), an exam, a video ... A row
 * with group 1 is a header whose children follow it. The user's record on a practice is in
 * p.user.progress.qv.<product no>_<no> {exercise}.
 */
public class ProductSourceBean implements Serializable {
    public String no;
    public String name;
    public String type;
    public int group;
    public int is_free;
    public int download;
    public int total;
    /** Questions done (filled by buildRecord). */
    public int done;
    public List<ProductSourceBean> child = new ArrayList<>();

    /** Reads the user's record on this entry of product info into item. */
    public void buildRecord(String info, ProductSourceBean item) {
        JSONObject record = Pdu.dp.getJsonObject("p.user.progress.qv." + info + "_" + item.no);
        item.done = record == null ? 0 : record.getIntValue("exercise");
    }

    /** The line under the name: the question count, and progress when owned. */
    public String buildDesc(boolean isOwn) {
        if (!TextUtils.equals(type, "practice") && !TextUtils.equals(type, "exam")) return "";
        if (isOwn && done > 0) return "已做 " + done + "/" + total + " 题";
        return "共 " + total + " 题";
    }
}
