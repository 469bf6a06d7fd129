/*
 * Loads the feedback page: a list of entries plus two bottom entries, online and call, each parsed
 * from JSON.
 */
package cn.net.eldatia.liantigou.economist.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * 页面本地+服务器数据
 */
public class FeedbackViewModel extends ApiStructure {

    public List<Content> list;
    public Content online;
    public Content call;

    @Override
    public void load() {
        list = JSON.parseArray(Pdu.dp.get("u.settings.feedback.list"), Content.class);
        online = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.online"), Content.class);
        call = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.call"), Content.class);
        // The contact numbers come from separate keys and replace any number in the JSON. Each is
        // set only when its entry parsed to an object that is not null.
        if(online!=null)
            online.number = Pdu.dp.get("c.other.contact.qq.value");
        if(call!=null)
            call.number = Pdu.dp.get("c.other.contact.service.value");
    }

    public static class Content implements Serializable {
        public String label;
        public String text;
        public String number;
        public String type;
    }
}
