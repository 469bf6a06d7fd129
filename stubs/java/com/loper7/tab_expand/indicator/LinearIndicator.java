// Stand-in for the tab_expand library (com.loper7.tab_expand): a short, fixed-width line indicator for a material TabLayout.
package com.loper7.tab_expand.indicator;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.tabs.TabLayout;

/**
 * Replaces the TabLayout's selected-tab indicator with a rounded line of the given width and
 * height, centred under the selected tab. Its colour follows setSelectedTabIndicatorColor.
 * Usage: bindTabLayout(tabs), then setWidth / setHeight (pixels), then bind().
 */
public class LinearIndicator {
    private TabLayout tabLayout;
    private int width = -1;
    private int height = -1;

    public LinearIndicator bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public LinearIndicator setWidth(int width) {
        this.width = width;
        return this;
    }

    public LinearIndicator setHeight(int height) {
        this.height = height;
        return this;
    }

    /** Installs the line on the bound TabLayout. */
    public void bind() {
        if (tabLayout == null) {
            return;
        }
        float density = tabLayout.getResources().getDisplayMetrics().density;
        int h = height > 0 ? height : Math.round(3 * density);
        tabLayout.setSelectedTabIndicator(new Line(width, h));
        tabLayout.setSelectedTabIndicatorHeight(h);
    }

    /** Draws a rounded line of fixed width (or the full bounds if none) centred in its bounds. */
    private static class Line extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int width;
        private final int height;

        Line(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = width > 0 ? Math.min(width, b.width()) : b.width();
            rect.set(b.centerX() - w / 2, b.top, b.centerX() + w / 2, b.bottom);
            float radius = b.height() / 2f;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            if (tint != null) {
                paint.setColor(tint.getColorForState(getState(), tint.getDefaultColor()));
                invalidateSelf();
            }
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
