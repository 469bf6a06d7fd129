/*
 * Runs a payment for one activity: pay asks the server to prepare it, keeps the returned id and
 * order number, and hands the create data to Alipay or to WeChat. When the Alipay helper reports
 * success or waiting, checkPayResult polls the server with that number and reports the final
 * status to the listener. init makes the shared instance that getInstance returns. no, id and
 * subscriber carry state from one call to the next, so pay must succeed before a poll has a number
 * to send.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel;

import android.util.Log;

import cn.net.eldatia.liantigou.economist.base.BaseActivity;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.eldatia.liantigou.economist.utils.alipay.AlipayHelper;
import cn.net.eldatia.liantigou.economist.utils.alipay.PayResult;
import cn.net.eldatia.liantigou.economist.wxapi.WechatPayBean;
import cn.net.eldatia.liantigou.economist.wxapi.WechatPayHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PayingHelper {

    private BaseActivity activity;
    private AlipayHelper alipayHelper;
    private WechatPayHelper wechatPayHelper;
    private OnPayCompleteListener onPayCompleteListener;
    /**
     * The poll started by the latest checkPayResult; unsubscribe ends it.
     */
    public Subscriber subscriber;
    /**
     * Order number from the last prepared_pay reply; each poll request sends it.
     */
    String no;
    String id;

    /**
     * Final polling outcome: onComplete gets true for status 1 and false for status 0, together
     * with the reply's data, while onError gets the server message.
     */
    public interface OnPayCompleteListener {

        void onComplete(boolean success, String data);

        void onError(String errorMsg);
    }

    /**
     * Null until init runs; each init replaces it with a helper bound to the new activity.
     */
    private static PayingHelper helper;

    public static void init(BaseActivity activity) {
        helper = new PayingHelper(activity);
    }

    public static PayingHelper getInstance() {

        return helper;
    }

    public PayingHelper(BaseActivity activity) {

        this.activity = activity;
        alipayHelper = new AlipayHelper(activity);
        wechatPayHelper = new WechatPayHelper(activity);
        // Success and waiting both start polling, so the server's status decides the outcome; a
        // cancel starts nothing and the listener is not called.
        alipayHelper.setListener(new AlipayHelper.OnAlipayListener() {

            @Override
            public void onSuccess(PayResult result) {

                checkPayResult();
            }

            @Override
            public void onWait(PayResult result) {

                checkPayResult();
            }

            @Override
            public void onCancel(PayResult result) {

            }
        });
    }

    /**
     * Returns this so the call can be chained after getInstance.
     */
    public PayingHelper setPayCompleteListener(OnPayCompleteListener onPayCompleteListener) {
        this.onPayCompleteListener = onPayCompleteListener;
        return this;
    }


    /**
     * The whole map is sent as the JSON body and must hold "paymentmethod"; only "alipay" and
     * "weixin" start a payment, and any other value ends after the prepare call.
     */
    public void pay(final Map<String, Object> map) {

        activity.loading.start();

        activity.doApi("user_transaction/prepared_pay", JSON.toJSONString(map), new ApiErrorResult() {
            @Override
            public void onError(String errorMsg) {
                activity.loading.finish();
            }

            @Override
            public void onSuccess(String result) {

                // The spinner stops before paying starts; checkPayResult starts it again.
                activity.loading.finish();

                JSONObject jo = JsonUtil.toJSONObject(result);

                id = JsonUtil.getJsonData(jo, "rt.d.id");
                no = JsonUtil.getJsonData(jo, "rt.d.no");

                String data = JsonUtil.getJsonData(jo, "rt.d.create_data");

                switch (map.get("paymentmethod").toString()) {
                    case RechargeViewModel.Payment.ALIPAY:

                        alipayHelper.pay(data);
                        break;

                    case RechargeViewModel.Payment.WEXIN:

                        // WeChat needs the create data mapped to WechatPayBean, while Alipay takes
                        // the raw string.
                        WechatPayBean wcpb = JsonUtil.toJSONObject(data, WechatPayBean.class);
                        wechatPayHelper.start(wcpb);
                        break;
                }
            }
        });


    }

    /**
     * Polls check_pay_result once a second on the main thread, with the first request one second
     * after the call. Polling stops on an error or when the status is 0 or 1. Each tick sends a
     * new request without waiting for the previous reply, so replies can overlap: those that come
     * after the poll has stopped are dropped.
     */
    public void checkPayResult() {

        activity.loading.start();

        Observable<Long> observable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());

        subscriber = new Subscriber<Long>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {

                Map map = new HashMap();
                map.put("no", no);

                activity.doApi("user_transaction/check_pay_result", JSON.toJSONString(map), new ApiErrorResult() {
                    @Override
                    public void onError(String errorMsg) {
                        // A reply that comes after the poll has ended reports nothing more.
                        if (isUnsubscribed()) return;

                        activity.loading.finish();
                        unsubscribe();

                        if (onPayCompleteListener != null)
                            onPayCompleteListener.onError(errorMsg);

                    }

                    @Override
                    public void onSuccess(String result) {
                        if (isUnsubscribed()) return;

                        Log.d("PayingHelper", result);

                        // status stays 0 when the field is missing or not a number, and 0 is
                        // final, so such a reply ends the poll with onComplete(false, ...).
                        int status = 0;

                        try {

                            status = Integer.parseInt(JsonUtil.getJsonData(result, "rt.d.status"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any other status, such as 2, keeps polling with the spinner still on.
                        if (status == 0 || status == 1) {

                            activity.loading.finish();
                            unsubscribe();

                            if (onPayCompleteListener != null)
                                onPayCompleteListener.onComplete(status == 1, JsonUtil.getJsonData(result, "rt.d.data"));
                        }
                    }
                });
            }
        };

        observable.subscribe(subscriber);
    }

    /**
     * Does nothing before the first poll starts or after the poll has ended.
     */
    public void unsubscribe() {
        if (subscriber != null && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
    }
}
