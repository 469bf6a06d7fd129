/*
 * Shows short toast messages through one shared Toast: the first call creates it from the
 * application context, and later calls reuse it by swapping in the new text before showing it
 * again.
 */
package cn.net.eldatia.liantigou.economist.pdu.widget;

import android.annotation.SuppressLint;
import android.widget.Toast;

import cn.net.eldatia.liantigou.economist.App;

/**
 * 提示弹框
 *
 */
public class Alert {
    private static Toast toast;

    /**
     * Defaults the second argument to an empty string.
     */
    public static void open(String content) {
        open(content, "");
    }

    @SuppressLint("ShowToast")
    public static void open(String content, String color) {
        if (toast == null) {
            toast = Toast.makeText(App.Companion.getContext(), content, Toast.LENGTH_SHORT);
        }else {
            toast.setText(content);
        }
        toast.show();
    }
}
