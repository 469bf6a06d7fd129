// Stand-in for the carrier one-tap login SDK (com.rich.oauth): pre-login callbacks.
package com.rich.oauth.callback;

/** Result of RichAuth.preLogin. */
public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String errorMsg);
}
