/*
 * Reports the soft keyboard height from the window's layout passes. init registers this object on
 * the decor view. Each pass measures how far the visible frame falls short of the decor view's
 * bottom.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells the soft keyboard's height whenever it changes (0 when it closes). */
public class HeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View root;
    private HeightListener listener;
    /**
     * Starts at -1 so the first height the listener gets, even 0, counts as a change. It is
     * updated only while a listener is set.
     */
    private int last = -1;

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public HeightProvider(Activity activity) {
        root = activity.getWindow().getDecorView();
    }

    public HeightProvider init() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The keyboard covers everything below the visible frame. A decor view 2000 high with a
        // frame bottom of 1200 gives 800. A frame reaching past the decor view is clamped to 0.
        int height = Math.max(0, root.getHeight() - visible.bottom);
        if (height != last && listener != null) {
            last = height;
            listener.onHeightChanged(height);
        }
    }
}
