// Stand-in for the XTabLayout library (com.androidkun.xtablayout): the material TabLayout under the library's name.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app uses only what TabLayout already has (setSelectedTabIndicatorColor,
 * setTabTextColors, setupWithViewPager, getTabAt(i).text), so this is a plain TabLayout.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
