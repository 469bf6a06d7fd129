package cn.net.eldatia.liantigou.economist.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Hands an order to Alipay off the main thread and reports its answer on the main thread:
 * "9000" paid, "8000" and "6004" waiting for the outcome, anything else cancelled or failed.
 */
public class AlipayHelper {
    private final Activity activity;
    private OnAlipayListener listener;

    public interface OnAlipayListener {
        void onSuccess(PayResult result);

        void onWait(PayResult result);

        void onCancel(PayResult result);
    }

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    public void pay(final String orderInfo) {
        new Thread(() -> {
            PayResult result = new PayResult(new PayTask(activity).payV2(orderInfo, true));
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) return;
                String status = result.getResultStatus();
                if ("9000".equals(status)) {
                    listener.onSuccess(result);
                } else if ("8000".equals(status) || "6004".equals(status)) {
                    listener.onWait(result);
                } else {
                    listener.onCancel(result);
                }
            });
        }).start();
    }
}
