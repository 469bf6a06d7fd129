// Stand-in for the carrier one-tap login SDK (com.rich.oauth): the carrier service cannot be reached, so every request fails.
package com.rich.oauth.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

/**
 * The carrier's one-tap login service is not available here. preLogin answers
 * onPreLoginFailure and login answers onTokenFailureResult, each with a message and on the main
 * thread; there is no token unless test code sets one.
 */
public final class RichAuth {

    private static final String UNAVAILABLE = "carrier one-tap login is not available here";
    private static final RichAuth INSTANCE = new RichAuth();

    /** Set by test code only: the login token and carrier the service answers with. */
    public static String token;
    public static String carrier;

    private final Handler main = new Handler(Looper.getMainLooper());

    private RichAuth() {
    }

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void preLogin(Activity activity, final PreLoginCallback callback) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onPreLoginSuccess();
                } else {
                    callback.onPreLoginFailure(UNAVAILABLE);
                }
            }
        });
    }

    public void login(Activity activity, final TokenCallback callback, UIConfigBuild config) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onTokenSuccessResult(token, carrier);
                } else {
                    callback.onTokenFailureResult(UNAVAILABLE);
                }
            }
        });
    }
}
