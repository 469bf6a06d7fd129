// Stand-in for the Umeng social SDK (com.umeng.socialize): the social API; sign-in is not available here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * No social platform can be reached here. getPlatformInfo reports onStart and then onError with
 * the message "not available here" (onComplete only with an account set by test code);
 * onActivityResult has no pending request to finish and does nothing.
 */
public final class UMShareAPI {

    /** The action code passed to the listener for a user-info request. */
    private static final int ACTION_GET_INFO = 2;
    private static final String NOT_AVAILABLE = "not available here";

    /**
     * Set by test code only: the platform account a sign-in answers with (onComplete with these
     * entries). Null, the default: sign-in is not available.
     */
    public static Map<String, String> account;

    /** Set by test code only: shares succeed (onResult). False, the default: not available. */
    public static boolean shareSucceeds;

    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No sign-in or share was started, so no result belongs to this API.
    }

    /** Sign-in with user info: answered on the main thread with onStart then onError. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account != null) {
                    listener.onComplete(platform, ACTION_GET_INFO, new HashMap<>(account));
                    return;
                }
                listener.onError(platform, ACTION_GET_INFO, new UnsupportedOperationException(
                        (platform == null ? "sign-in" : platform.name() + " sign-in") + " is " + NOT_AVAILABLE));
            }
        });
    }
}
