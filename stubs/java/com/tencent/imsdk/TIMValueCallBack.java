// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): result of a call that gives a value.
package com.tencent.imsdk;

/** Told on the main thread the value of a call, or why it failed. */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
