/*
 * Static helpers that put an image from a URL or a file into a view through Glide. The plain loads
 * show the no-content drawable until the image arrives. The circle and rounded loads crop the
 * image instead. One load has no placeholder and reports its outcome to a listener.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

import cn.net.eldatia.liantigou.economist.R;

/** Images by URL or path, through Glide. */
public class ImageLoad {

    public static void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.ic_no_content).into(view);
    }

    public static void load(Context context, ImageView view, java.io.File file) {
        Glide.with(context).load(file).placeholder(R.drawable.ic_no_content).into(view);
    }

    public static void loadCircle(Context context, ImageView view, String url) {
        Glide.with(context).load(url).transform(new CircleCrop()).into(view);
    }

    public static void loadRound(Context context, ImageView view, String url) {
        // The 5dp corner radius is turned into pixels first, so the rounding scales with screen
        // density.
        Glide.with(context).load(url).transform(new RoundedCorners(DisplayUtil.dip2px(context, 5))).into(view);
    }

    /** Loads without a placeholder, telling the listener when the image is in (or failed). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadNoThumb(Context context, ImageView view, String url, RequestListener listener) {
        // The listener is a raw RequestListener, which is why the unchecked and raw-type warnings
        // are suppressed.
        Glide.with(context).load(url).listener(listener).into(view);
    }
}
