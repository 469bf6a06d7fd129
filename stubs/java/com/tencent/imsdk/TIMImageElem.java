// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): an image part of a message.
package com.tencent.imsdk;

import java.io.File;
import java.util.ArrayList;

/**
 * An image given by a local file path. Nothing is uploaded: once the message is sent,
 * getImageList() holds Original, Large and Thumb entries that all point at that file (file:// URL).
 */
public class TIMImageElem extends TIMElem {

    private String path = "";
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    void fillImages() {
        images.clear();
        if (path.isEmpty()) {
            return;
        }
        String url = path.contains("://") ? path : new File(path).toURI().toString();
        images.add(new TIMImage(TIMImageType.Original, url));
        images.add(new TIMImage(TIMImageType.Large, url));
        images.add(new TIMImage(TIMImageType.Thumb, url));
    }
}
