// Stand-in for the PictureSelector library (com.luck.picture.lib): the option chain, ending in forResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Stores the chosen options and opens the system picker (ACTION_GET_CONTENT, falling back to
 * ACTION_PICK) for images or videos. MULTIPLE asks the picker to allow several items and
 * maxSelectNum caps what obtainMultipleResult returns. Camera, crop, compression, gif and preview
 * options are only kept.
 */
public class PictureSelectionModel {

    private final Activity activity;
    private final int mimeType;
    private ImageEngine imageEngine;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private boolean gif = true;
    private boolean compress;
    private boolean singleDirectReturn;
    private int videoMaxSecond;
    private boolean camera = true;
    private boolean crop;
    private boolean preview = true;
    private int aspectRatioX;
    private int aspectRatioY;
    private int cropWidth;
    private int cropHeight;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean singleDirectReturn) {
        this.singleDirectReturn = singleDirectReturn;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        this.videoMaxSecond = seconds;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        this.preview = preview;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel cropImageWideHigh(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        if (activity == null) {
            return;
        }
        boolean multiple = selectionMode == PictureConfig.MULTIPLE && maxSelectNum != 1;
        PictureSelector.rememberRequest(mimeType, multiple ? Math.max(1, maxSelectNum) : 1);
        // Any type other than ofVideo() opens an image-only picker in this stub, unlike the
        // library, where ofAll() offers both images and videos and ofAudio() offers audio.
        String type = mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*";
        Intent get = new Intent(Intent.ACTION_GET_CONTENT);
        get.setType(type);
        get.addCategory(Intent.CATEGORY_OPENABLE);
        get.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            activity.startActivityForResult(get, requestCode);
            return;
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "no ACTION_GET_CONTENT handler, trying ACTION_PICK");
        }
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType(type);
        try {
            activity.startActivityForResult(pick, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app to pick files", Toast.LENGTH_SHORT).show();
        }
    }
}
