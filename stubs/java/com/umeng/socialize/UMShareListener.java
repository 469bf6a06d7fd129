// Stand-in for the Umeng social SDK (com.umeng.socialize): share callbacks.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Share callbacks. In this stand-in a share ends in onError unless test code lets it succeed. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
