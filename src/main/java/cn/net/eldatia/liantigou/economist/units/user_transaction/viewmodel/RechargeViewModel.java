/*
 * Holds the recharge page's texts and payment choices, parsed from a JSON string passed to
 * load(String); only the balance comes from Pdu.dp. Payment is also the element type that
 * TransactionViewModel uses, and it carries the method names that PayingHelper switches on.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RechargeViewModel extends ApiStructure {

    private String data;

    public String title;
    public String amounts_label;
    public String balance;
    public List<Payment> payment;
    public String payment_label;
    public String btn_label;
    public String explan_label;
    public List<String> explan_content;

    /**
     * Stores the JSON and parses it; the no-argument load reuses whatever was stored last.
     */
    public void load(String data) {
        this.data = data;
        load();
    }

    @Override
    public void load() {

        // With no data, every field keeps its previous value, which is null at first.
        if (TextUtils.isEmpty(data))
            return;

        JSONObject jo = JSON.parseObject(data);

        this.title = JsonUtil.getJsonData(jo, "topbar.title");

        this.amounts_label = JsonUtil.getJsonData(jo, "android_amounts.lable");
        this.payment_label = JsonUtil.getJsonData(jo, "pay_method.lable");
        this.payment = JsonUtil.toJSONArray(JsonUtil.getJsonData(jo, "pay_method.pay_type"), Payment.class);
        this.btn_label = JsonUtil.getJsonData(jo, "pay_btn.label");
        this.explan_label = JsonUtil.getJsonData(jo, "explanation.lable");
        this.explan_content = JsonUtil.toJSONArray(JsonUtil.getJsonData(jo, "explanation.content"), String.class);

        this.balance = Pdu.dp.get("p.user.profile.balance");
    }

    /**
     * Returns "" when there is no content; otherwise each line ends in a newline, so ["a","b"]
     * gives "a\nb\n".
     */
    public String getExplanContent() {

        String content = "";

        if (explan_content == null || explan_content.size() <= 0)
            return content;

        for (String str : explan_content)
            content += str + "\n";

        return content;
    }


    public static class Payment {
        public String name;
        public String type;
        /**
         * Maps the JSON key "default", which is a Java keyword and cannot be used as a field name.
         */
        @JSONField(name = "default")
        public int _default;


        public static final String WEXIN = "weixin";
        public static final String ALIPAY = "alipay";
    }
}
