// Stand-in for the Umeng social SDK (com.umeng.socialize): a share to one platform; no platform can be reached here.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * share() answers on the main thread with onStart, then onError "not available here"; when test
 * code set UMShareAPI.shareSucceeds, with onResult instead. The last share made is kept in last.
 */
public class ShareAction {
    /** The last share made (for test code). */
    public static ShareAction last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getMedia() {
        return web;
    }

    public void share() {
        last = this;
        if (listener == null) {
            return;
        }
        main.post(() -> {
            listener.onStart(platform);
            if (UMShareAPI.shareSucceeds) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, new UnsupportedOperationException(
                        (platform == null ? "share" : platform.name() + " share") + " is not available here"));
            }
        });
    }
}
