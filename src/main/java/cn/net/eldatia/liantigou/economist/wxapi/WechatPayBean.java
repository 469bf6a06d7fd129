package cn.net.eldatia.liantigou.economist.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

/** The WeChat pay request the server prepared (create_data of prepared_pay). */
public class WechatPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
