package cn.net.eldatia.liantigou.economist.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.net.eldatia.liantigou.economist.pdu.widget.Alert;

/** Sends a prepared payment to the WeChat app; its answer comes back to WXPayEntryActivity. */
public class WechatPayHelper {
    /** The app id of the last request, which WXPayEntryActivity needs to read the answer. */
    static String appId;
    private final Activity activity;

    public WechatPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void start(WechatPayBean bean) {
        if (bean == null) return;
        appId = bean.appid;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.appid);
        api.registerApp(bean.appid);
        if (!api.isWXAppInstalled()) {
            Alert.open("请先安装微信客户端");
            return;
        }
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
