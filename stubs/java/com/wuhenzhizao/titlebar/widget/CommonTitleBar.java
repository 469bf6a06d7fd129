// Stand-in for the CommonTitleBar library (com.wuhenzhizao.titlebar): a title bar built from plain Android views.
package com.wuhenzhizao.titlebar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Left back button, centre title, right text and an optional right custom view, over a
 * FrameLayout. Layout attributes, read by name in the app namespace
 * (http://schemas.android.com/apk/res-auto), all optional:
 * <ul>
 * <li>titleBarColor (color, default white): background.</li>
 * <li>showBottomLine (boolean, default true): a 1 px line at the bottom.</li>
 * <li>leftType ("none" or 0 hides the back button; "imageButton" or 2, the default, shows it).</li>
 * <li>leftImageResource (drawable reference): icon of the back button; a drawn arrow otherwise.</li>
 * <li>centerText (string or reference), centerTextColor (color, default #333333).</li>
 * <li>rightType ("textView" or 1, the default, shows the right text; "none" or 0 and
 * "customView" or 3 hide it).</li>
 * <li>rightText (string or reference), rightTextColor (color, default #333333).</li>
 * <li>rightCustomView (layout reference): inflated at the right end, see getRightCustomView().</li>
 * </ul>
 * A click on the back button reports ACTION_LEFT_BUTTON to the listener, then presses back on the
 * hosting Activity (the app never handles that action itself). A click on the right text reports
 * ACTION_RIGHT_TEXT.
 */
public class CommonTitleBar extends FrameLayout {
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;

    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private static final int TEXT_COLOR = 0xff333333;

    private final ImageButton leftImageButton;
    private final TextView centerTextView;
    private final TextView rightTextView;
    private View rightCustomView;
    private OnTitleBarListener listener;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        setBackgroundColor(color(attrs, "titleBarColor", Color.WHITE));

        leftImageButton = new ImageButton(context);
        leftImageButton.setBackgroundColor(Color.TRANSPARENT);
        int icon = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, "leftImageResource", 0);
        if (icon != 0) {
            leftImageButton.setImageResource(icon);
        } else {
            leftImageButton.setImageDrawable(new BackArrow(dp(24), dp(2)));
        }
        String leftType = value(attrs, "leftType");
        leftImageButton.setVisibility("none".equals(leftType) || "0".equals(leftType) ? GONE : VISIBLE);
        leftImageButton.setOnClickListener(v -> {
            notify(v, ACTION_LEFT_BUTTON);
            Activity activity = activity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        addView(leftImageButton, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        centerTextView = text(18, color(attrs, "centerTextColor", TEXT_COLOR));
        centerTextView.setText(string(attrs, "centerText"));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        centerParams.leftMargin = dp(64);
        centerParams.rightMargin = dp(64);
        addView(centerTextView, centerParams);

        rightTextView = text(15, color(attrs, "rightTextColor", TEXT_COLOR));
        rightTextView.setText(string(attrs, "rightText"));
        rightTextView.setPadding(dp(12), 0, dp(12), 0);
        rightTextView.setGravity(Gravity.CENTER);
        String rightType = value(attrs, "rightType");
        boolean noText = "none".equals(rightType) || "0".equals(rightType) || "customView".equals(rightType) || "3".equals(rightType);
        rightTextView.setVisibility(noText ? GONE : VISIBLE);
        rightTextView.setOnClickListener(v -> notify(v, ACTION_RIGHT_TEXT));
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        int layout = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, "rightCustomView", 0);
        if (layout != 0) {
            rightCustomView = LayoutInflater.from(context).inflate(layout, this, false);
            addView(rightCustomView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }

        if (attrs == null || attrs.getAttributeBooleanValue(NS, "showBottomLine", true)) {
            View line = new View(context);
            line.setBackgroundColor(0xffeeeeee);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        }
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /** The view inflated from rightCustomView, or null when the layout gave none. */
    public View getRightCustomView() {
        return rightCustomView;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    private void notify(View v, int action) {
        if (listener != null) {
            listener.onClicked(v, action, null);
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    private String value(AttributeSet attrs, String name) {
        return attrs == null ? null : attrs.getAttributeValue(NS, name);
    }

    private CharSequence string(AttributeSet attrs, String name) {
        int id = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, name, 0);
        if (id != 0) {
            return getContext().getText(id);
        }
        String value = value(attrs, name);
        return value == null ? "" : value;
    }

    private int color(AttributeSet attrs, String name, int fallback) {
        int id = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, name, 0);
        if (id != 0) {
            return getContext().getColor(id);
        }
        String value = value(attrs, name);
        if (value == null) {
            return fallback;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A "<" shaped back arrow drawn with a stroked path. */
    private static class BackArrow extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BackArrow(int size, int stroke) {
            this.size = size;
            paint.setColor(TEXT_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float unit = b.width() / 24f;
            Path path = new Path();
            path.moveTo(b.left + 15 * unit, b.top + 5 * unit);
            path.lineTo(b.left + 8 * unit, b.top + 12 * unit);
            path.lineTo(b.left + 15 * unit, b.top + 19 * unit);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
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
