package cn.net.eldatia.liantigou.economist.model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

import cn.net.liantigou.pdu.Pdu;

/** A catalogue product (course, question set ...) from p.product.<no>. */
public class ProductBean implements Serializable {
    public String no;
    public String item_no;
    public String type;
    public String name;
    public String img;
    public String collectTime;

    /** Whether the signed-in user owns it (p.user.own.<no>). */
    public boolean isOwn() {
        return Pdu.dp != null && Pdu.dp.get("p.user.own." + no) != null && !Pdu.dp.get("p.user.own." + no).isEmpty();
    }

    /** Whether it is in the user's favorites (p.user.favorite.<type>). */
    public boolean isCollect() {
        JSONArray list = Pdu.dp.getJsonArray("p.user.favorite." + type);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (no != null && no.equals(list.getJSONObject(i).getString("no"))) return true;
        }
        return false;
    }
}
