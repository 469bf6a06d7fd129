// Stand-in for the carrier one-tap login SDK (com.rich.oauth): login-token callbacks.
package com.rich.oauth.callback;

/** Result of RichAuth.login. */
public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String error);

    void onOtherLoginWayResult();
}
