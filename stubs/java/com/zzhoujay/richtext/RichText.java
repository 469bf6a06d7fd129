// Stand-in for the RichText library (com.zzhoujay.richtext): only the cache set-up the app calls.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

/** The app only prepares the cache folder for rich-text images, once at start-up. */
public final class RichText {

    private RichText() {
    }

    /** Creates, if missing, the folder "richText" under the app's cache directory. */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
