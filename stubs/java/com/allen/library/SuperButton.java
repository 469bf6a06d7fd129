// Stand-in for the SuperTextView library's SuperButton (not served): a button whose background is
// a rounded shape, with a colour per state (normal, pressed, disabled).
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    private int solidColor = 0xffcccccc;
    private int normalColor;
    private int pressedColor;
    private int disableColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornersRadius;
    private boolean useSelector = true;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        // The attributes are passed on to the button but never read for the shape here, unlike the
        // SuperTextView library, whose SuperButton takes its shape settings from its XML
        // attributes.
        super(context, attrs);
        cornersRadius = 6 * context.getResources().getDisplayMetrics().density;
        setAllCaps(false);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeSelectorNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        pressedColor = color;
        return this;
    }

    public SuperButton setShapeSelectorDisableColor(int color) {
        disableColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public SuperButton setShapeStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public SuperButton setShapeCornersRadius(float radius) {
        cornersRadius = radius;
        return this;
    }

    public SuperButton setShapeUseSelector(boolean use) {
        useSelector = use;
        return this;
    }

    /** Applies the shape set so far. */
    public void setUseShape() {
        if (!useSelector) {
            setBackground(shape(solidColor));
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(disableColor != 0 ? disableColor : solidColor));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor != 0 ? pressedColor : solidColor));
        states.addState(new int[]{}, shape(normalColor != 0 ? normalColor : solidColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornersRadius);
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
