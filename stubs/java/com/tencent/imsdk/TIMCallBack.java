// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): result of a call with no value.
package com.tencent.imsdk;

/** Told on the main thread whether a call worked. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
