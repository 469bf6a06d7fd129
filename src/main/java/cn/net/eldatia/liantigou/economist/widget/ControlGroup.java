/*
 * Lays tabs side by side in equal widths and keeps at most one checked, with ControlTab.setCheck
 * calling onChecked to uncheck the rest. A tap on a tab checks it, moves a bound ViewPager without
 * animation and tells the listener; a page change in the pager checks the matching tab.
 */
package cn.net.eldatia.liantigou.economist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/** The tab bar: one checked tab, kept in step with a pager. */
public class ControlGroup extends LinearLayout {
    private ViewPager viewPager;
    private OnTabSelectListener listener;

    public interface OnTabSelectListener {
        void onTabSelect(ControlTab tab, int position);
    }

    public ControlGroup(Context context) {
        this(context, null);
    }

    public ControlGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clear() {
        removeAllViews();
    }

    public void addTab(ControlTab tab) {
        // Width 0 with weight 1 splits the bar evenly among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // The index is fixed when the tab is added, so tabs must be added in page order; to
        // rebuild, call clear and add them again.
        final int position = getChildCount() - 1;
        tab.setOnClickListener(v -> {
            tab.setCheck(true);
            if (viewPager != null) viewPager.setCurrentItem(position, false);
            if (listener != null) listener.onTabSelect(tab, position);
        });
    }

    public ControlTab getTab(int position) {
        return (ControlTab) getChildAt(position);
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The guard skips pages that have no tab, since the pager may hold more pages than
                // the bar has tabs.
                if (position < getChildCount()) getTab(position).setCheck(true);
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    void onChecked(ControlTab checked) {
        for (int i = 0; i < getChildCount(); i++) {
            ControlTab tab = getTab(i);
            // setCheck(false) does not call back into onChecked, so this loop does not recurse.
            if (tab != checked && tab.isCheck()) tab.setCheck(false);
        }
    }
}
