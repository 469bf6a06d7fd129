// Stand-in for the PictureSelector library (com.luck.picture.lib): one picked media file.
package com.luck.picture.lib.entity;

/**
 * A picked file. path and realPath are both a readable local file path (a copy in the app cache
 * when the picker gave a content URI); compressPath is null because nothing is compressed here.
 */
public class LocalMedia {

    private final String path;
    private final String realPath;

    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getCompressPath() {
        return null;
    }
}
