package cn.net.eldatia.liantigou.economist.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/** Sign-in and sharing through the Umeng social SDK. */
public class UmengHelper {
    private final Activity activity;

    private UmengHelper(Activity activity) {
        this.activity = activity;
    }

    public static void initShare(Context context) {
        UMShareAPI.get(context);
    }

    public static UmengHelper getInstance(Activity activity) {
        return new UmengHelper(activity);
    }

    /** Signs in on the platform; the listener gets the account (openid, screen_name, ...). */
    public void login(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }

    /** Shares a web page to the platform. */
    public void share(SHARE_MEDIA platform, String title, String text, String url, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }
}
