// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served): Alipay cannot be reached
// here, so a payment never goes through. payV2 answers "6004" (result unknown), which leaves the
// outcome to the app's server, where the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call (run it off the main thread); never pays. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6004");
        result.put("result", "");
        result.put("memo", "支付宝不可用，支付结果未知");
        return result;
    }
}
