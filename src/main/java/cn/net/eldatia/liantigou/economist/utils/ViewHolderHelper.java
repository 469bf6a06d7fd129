package cn.net.eldatia.liantigou.economist.utils;

import android.view.View;

/** Shows or hides a block's view. */
public class ViewHolderHelper {

    public static void setRvVisibility(boolean visible, View itemView) {
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
