/*
 * Opens a full-screen black dialog holding a ViewPager over the given image addresses, starting at
 * the given position. Each page is a fresh ImageView filled by ImageLoad.load that dismisses the
 * dialog when tapped, and pages leaving the pager's window are removed again. show builds a new
 * dialog on each call and stores it in the public dialog field, which the tap handler reads.
 */
package cn.net.eldatia.liantigou.economist.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

/** Shows the images full screen, from the tapped one, to swipe through; a tap closes it. */
public class PhotoBrowse {
    private final Activity activity;
    private final int position;
    private final List<String> urls;
    public Dialog dialog;

    private PhotoBrowse(Activity activity, int position, List<String> urls) {
        this.activity = activity;
        this.position = position;
        this.urls = urls;
    }

    /** gridView and imageViewId name the thumbnails the images are opened from. */
    public static PhotoBrowse getInstance(Activity activity, GridView gridView, int imageViewId, int position, List<String> urls) {
        return new PhotoBrowse(activity, position, urls);
    }

    public void show() {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setBackground(new ColorDrawable(Color.BLACK));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so identity matches a
                // page to its key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int i) {
                ImageView image = new ImageView(activity);
                // FIT_CENTER shows the whole image, letterboxed on the black background.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                ImageLoad.load(activity, image, urls.get(i));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object object) {
                // The page owns only its view, so removing it undoes instantiateItem.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so that the position refers to its pages.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }
}
