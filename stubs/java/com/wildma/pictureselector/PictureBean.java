// Stand-in for the wildma PictureSelector library (com.wildma.pictureselector): the picked picture.
package com.wildma.pictureselector;

import android.os.Parcel;
import android.os.Parcelable;

/** The picked picture, put in the result Intent under PictureSelector.PICTURE_RESULT. */
public class PictureBean implements Parcelable {

    private final String path;

    PictureBean(String path) {
        this.path = path;
    }

    /** A readable local file path (a copy in the app cache when the picker gave a content URI). */
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in.readString());
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
