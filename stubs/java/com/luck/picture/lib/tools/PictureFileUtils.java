// Stand-in for the PictureSelector library (com.luck.picture.lib): cache clean-up.
package com.luck.picture.lib.tools;

import android.content.Context;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

/** Cache helpers for the files PictureSelector copies out of the picker. */
public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** Deletes the cached copies of the given kind (PictureMimeType.ofImage() / ofVideo()). */
    public static void deleteCacheDirFile(Context context, int type) {
        if (context == null) {
            return;
        }
        String kind = type == PictureMimeType.ofVideo() ? "video" : "image";
        deleteTree(new File(new File(context.getCacheDir(), "picture_selector"), kind));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
