/*
 * Loads the order details page texts from Pdu.dp: a top bar title, an extra label, and a JSON
 * array of extra content lines parsed into strings.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import java.util.List;

public class OrderDetailsViewModel extends ApiStructure {

    public String topbar_title;
    public String ex_label;
    public List<String> ex_content;

    @Override
    public void load() {

        topbar_title = Pdu.dp.get("u.user_order.detail.topbar.title");
        ex_label = Pdu.dp.get("c.other.order.label");
        ex_content = JsonUtil.toJSONArray(Pdu.dp.get("c.other.order.content"), String.class);

    }

    /**
     * Ends each content line with a newline, so lines a and b give "a\nb\n"; load must run first
     * so the list is set.
     */
    public String getExContent() {

        String content = "";

        for (String str : ex_content)
            content += str + "\n";

        return content;
    }
}
