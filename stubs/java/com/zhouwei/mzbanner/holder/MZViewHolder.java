// Stand-in for the MZBanner library (com.zhouwei.mzbanner): makes and fills one banner page.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    /** Builds the page's view; called once per page instance. */
    View createView(Context context);

    /** Shows item data (at position in the banner's list) in the view made by createView. */
    void onBind(Context context, int position, T data);
}
