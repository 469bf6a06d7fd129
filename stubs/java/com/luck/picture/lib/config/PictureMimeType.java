// Stand-in for the PictureSelector library (com.luck.picture.lib): media kinds to pick.
package com.luck.picture.lib.config;

/** Media kinds for PictureSelector.openGallery and PictureFileUtils.deleteCacheDirFile. */
public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
