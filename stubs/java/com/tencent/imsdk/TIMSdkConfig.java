// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): SDK settings passed to TIMManager.init.
package com.tencent.imsdk;

/** App id and log settings; the log switch makes this stand-in log its calls to logcat. */
public class TIMSdkConfig {

    private final int sdkAppId;
    private boolean logPrint = true;
    private int logLevel;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        this.logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        this.logLevel = level;
        return this;
    }

    boolean isLogPrint() {
        return logPrint;
    }

    int appId() {
        return sdkAppId;
    }
}
