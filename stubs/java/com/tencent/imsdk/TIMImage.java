// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): one size of a sent image.
package com.tencent.imsdk;

/** One size of an image; its URL is a file:// URL of the sender's local file. */
public class TIMImage {

    private final TIMImageType type;
    private final String url;

    TIMImage(TIMImageType type, String url) {
        this.type = type;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
