package cn.net.eldatia.liantigou.economist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** An entry of a product's catalogue (course/sourceList): a group header or a lesson. */
public class ProductSourceBean implements Serializable {
    public String no;
    public String name;
    /** vod | live | voice | exam | practice | ebook */
    public String type;
    public String live_status;
    public String url;
    public String time;
    public String question_number;
    public int done;
    public int exercise;
    public int wrong;
    public int consolidate;
    /** 0 a lesson, else a group header with child. */
    public int group;
    public List<ProductSourceBean> child;
    public int download;
    public int is_free;

    /** Reads the user's practice record p.user.progress.qv.<productNo>_<no> into the counters. */
    public void buildRecord(String productNo, ProductSourceBean source) {
        source.exercise = 0;
        source.wrong = 0;
        source.consolidate = 0;
        JSONObject record = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.qv." + productNo + "_" + source.no));
        if (record != null) {
            source.exercise = record.getIntValue("exercise");
            source.wrong = record.getIntValue("wrong");
            source.consolidate = record.getIntValue("consolidate");
        }
        source.done = source.exercise;
    }

    public String buildDesc(boolean isOwn) {
        if (type == null) return "";
        switch (type) {
            case "vod":
            case "voice":
            case "live":
                return TextUtils.isEmpty(time) ? "" : time;
            case "practice":
                if (isOwn) {
                    return "已练：" + exercise + "/" + question_number + "        巩固：" + consolidate + "/" + wrong;
                }
                return TextUtils.isEmpty(question_number) ? "" : "共" + question_number + "题";
            default:
                return "";
        }
    }
}
