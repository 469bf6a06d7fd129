// Stand-in for the tab_expand library (com.loper7.tab_expand): text size and weight per selection state for a material TabLayout.
package com.loper7.tab_expand.text;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives each tab a TextView (as its custom view, id android.R.id.text1, coloured by the
 * TabLayout's tab text colours) whose size and boldness follow the tab's selection. Usage:
 * bindTabLayout(tabs) after the tabs exist, then the setters (sizes in sp), then bind().
 */
public class BaseText {
    private static final Map<TabLayout, Styler> BOUND = new WeakHashMap<>();

    private TabLayout tabLayout;
    private float normalTextSize = 14f;
    private float selectTextSize = 14f;
    private boolean normalTextBold;
    private boolean selectTextBold;

    public BaseText bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public BaseText setNormalTextSize(float sp) {
        normalTextSize = sp;
        return this;
    }

    public BaseText setSelectTextSize(float sp) {
        selectTextSize = sp;
        return this;
    }

    public BaseText setNormalTextBold(boolean bold) {
        normalTextBold = bold;
        return this;
    }

    public BaseText setSelectTextBold(boolean bold) {
        selectTextBold = bold;
        return this;
    }

    /** Styles the current tabs and keeps restyling them as the selection changes. */
    public void bind() {
        if (tabLayout == null) {
            return;
        }
        Styler old = BOUND.remove(tabLayout);
        if (old != null) {
            tabLayout.removeOnTabSelectedListener(old);
        }
        Styler styler = new Styler(normalTextSize, selectTextSize, normalTextBold, selectTextBold);
        tabLayout.addOnTabSelectedListener(styler);
        BOUND.put(tabLayout, styler);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                styler.style(tab, tab.isSelected());
            }
        }
    }

    /** Restyles tabs on selection; holds no TabLayout, so the weak map can drop it. */
    private static class Styler implements TabLayout.OnTabSelectedListener {
        private final float normalSize;
        private final float selectSize;
        private final boolean normalBold;
        private final boolean selectBold;

        Styler(float normalSize, float selectSize, boolean normalBold, boolean selectBold) {
            this.normalSize = normalSize;
            this.selectSize = selectSize;
            this.normalBold = normalBold;
            this.selectBold = selectBold;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            style(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            style(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        void style(TabLayout.Tab tab, boolean selected) {
            View custom = tab.getCustomView();
            TextView text;
            if (custom instanceof TextView) {
                text = (TextView) custom;
            } else if (custom == null && tab.parent != null) {
                text = new TextView(tab.parent.getContext());
                text.setId(android.R.id.text1);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine(true);
                if (tab.parent.getTabTextColors() != null) {
                    text.setTextColor(tab.parent.getTabTextColors());
                }
                tab.setCustomView(text);
            } else {
                return;
            }
            text.setSelected(selected);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : normalSize);
            text.setTypeface(Typeface.DEFAULT, (selected ? selectBold : normalBold) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
