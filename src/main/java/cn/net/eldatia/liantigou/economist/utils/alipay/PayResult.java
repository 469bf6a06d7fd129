/*
 * Holds the three entries of the map an Alipay payment returns, read once in the constructor. A
 * null map leaves all three null, and so does any missing key.
 */
package cn.net.eldatia.liantigou.economist.utils.alipay;

import java.util.Map;

/** Alipay's answer to a payment: its status code, result text and memo. */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> raw) {
        resultStatus = raw == null ? null : raw.get("resultStatus");
        result = raw == null ? null : raw.get("result");
        memo = raw == null ? null : raw.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
