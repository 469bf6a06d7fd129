/*
 * A vertical tab with a 24 dp icon over an 11 sp label, whose icons, label colours and text come
 * from a Build. setCheck swaps between the normal and focus icon and colour and, when the tab sits
 * in a ControlGroup, asks the group to uncheck its other tabs.
 */
package cn.net.eldatia.liantigou.economist.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** A tab of the tab bar: an icon over a label, in its normal or its checked look. */
public class ControlTab extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    /**
     * Starts empty so setCheck can run before build; its zero icon ids leave the icon blank.
     */
    private Build build = new Build();
    private boolean checked;

    public ControlTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        int size = DisplayUtil.dip2px(context, 24);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(11);
        addView(text);
    }

    public ControlTab build(Build build) {
        this.build = build;
        text.setText(build.text);
        // Reapplies the current state so a new Build shows the right icon and colour at once.
        setCheck(checked);
        return this;
    }

    public boolean isCheck() {
        return checked;
    }

    /** Checking a tab unchecks the other tabs of its bar. */
    public void setCheck(boolean check) {
        checked = check;
        icon.setImageResource(check ? build.focusIcon : build.normalIcon);
        // A normal colour of 0 means none was set, and the label then keeps its default colour in
        // both states.
        if (build.normalColor != 0) {
            text.setTextColor(Theme.instance().color(check ? build.focusColor : build.normalColor));
        }
        // Sibling unchecking only happens once the tab is inside its ControlGroup; checking it
        // before addTab leaves the other tabs as they were.
        if (check && getParent() instanceof ControlGroup) ((ControlGroup) getParent()).onChecked(this);
    }

    public static class Build {
        int normalIcon;
        int focusIcon;
        int normalColor;
        int focusColor;
        String text;

        public Build setIcon(int normal, int focus) {
            normalIcon = normal;
            focusIcon = focus;
            return this;
        }

        public Build setTextColor(int normal, int focus) {
            normalColor = normal;
            focusColor = focus;
            return this;
        }

        public Build setText(String text) {
            this.text = text;
            return this;
        }
    }
}
