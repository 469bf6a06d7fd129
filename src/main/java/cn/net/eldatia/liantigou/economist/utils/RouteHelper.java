/*
 * Opens and closes activities for a page that is an activity or a fragment. Plain forward starts
 * the target directly. With a request code, start goes through the fragment when one was given, so
 * the fragment gets the result. Builder gathers a class and extras into one Intent before forward.
 * forwardCourse chooses between the package list page and the course unit command.
 */
package cn.net.eldatia.liantigou.economist.utils;

import com.alibaba.fastjson.JSON;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.units.course.page.CoursePackageActivity;
import cn.net.liantigou.pdu.Pdu;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;

/** Moves between pages: forward opens one (for a result with a request code), backward closes. */
public class RouteHelper {
    private final Activity activity;
    /**
     * Set only by the fragment constructor; while it is null, results go to the activity.
     */
    private Fragment fragment;

    public RouteHelper(Activity activity) {
        this.activity = activity;
    }

    public RouteHelper(Fragment fragment) {
        // The fragment's activity is read once and kept, so the fragment must already be attached
        // when this constructor runs.
        this(fragment.getActivity());
        this.fragment = fragment;
    }

    public Context getContext() {
        return activity;
    }

    public void backward() {
        activity.finish();
    }

    public void forward(Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public void forward(Class<?> cls, int requestCode) {
        start(new Intent(activity, cls), requestCode);
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** A course package (a product of products) opens its list page, any other the course unit. */
    public void forwardCourse(ProductBean product) {
        if (product == null) return;
        if (product.product_nos != null && !product.product_nos.isEmpty()) {
            // The whole product goes to the list page as JSON text under "packageJson".
            builder().setCls(CoursePackageActivity.class)
                    .addParams("packageJson", JSON.toJSONString(product))
                    .build().forward();
        } else {
            Pdu.cmd.run(activity, "openUnit://course?no=" + product.no);
        }
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        /**
         * Each Builder fills its own Intent. Without setCls, that Intent names no activity to
         * start.
         */
        private final Intent intent = new Intent();

        public Builder setCls(Class<?> cls) {
            intent.setClass(activity, cls);
            return this;
        }

        /** The page opens with this unit as its own. */
        public Builder setUnit(BaseUnit unit) {
            intent.putExtra("unit", unit);
            return this;
        }

        /**
         * Values keep their type, so the page can read them with getIntExtra, getLongExtra or
         * getBooleanExtra. Parcelable is checked before Serializable. Strings and any other value
         * go in as text, and null goes in as a null string.
         */
        public Builder addParams(String key, Object value) {
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable && !(value instanceof String)) {
                intent.putExtra(key, (Serializable) value);
            } else {
                intent.putExtra(key, value == null ? null : String.valueOf(value));
            }
            return this;
        }

        /**
         * Adds nothing and returns the same Builder, so calls chain as build().forward().
         */
        public Builder build() {
            return this;
        }

        public void forward() {
            activity.startActivity(intent);
        }

        public void forward(int requestCode) {
            start(intent, requestCode);
        }
    }
}
