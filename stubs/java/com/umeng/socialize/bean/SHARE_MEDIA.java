// Stand-in for the Umeng social SDK (com.umeng.socialize): platforms.
package com.umeng.socialize.bean;

/** Platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
