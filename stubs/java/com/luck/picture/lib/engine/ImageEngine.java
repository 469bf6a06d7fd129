// Stand-in for the PictureSelector library (com.luck.picture.lib): the image-loading hook an app supplies.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/** Loads an image into a view. The system picker used here shows its own thumbnails, so it is only stored. */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
