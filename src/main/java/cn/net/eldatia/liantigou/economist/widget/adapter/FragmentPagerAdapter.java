/*
 * Serves a list of BaseUnitFragment pages to a ViewPager, one per position, using the
 * user-visible-hint behaviour so that each fragment gets setUserVisibleHint calls as it becomes or
 * stops being the current page.
 */
package cn.net.eldatia.liantigou.economist.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment;

/** The main container's pages: one unit fragment a tab; each learns when it is the one shown. */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<BaseUnitFragment> fragments = new ArrayList<>();

    /**
     * That behaviour constant is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public FragmentPagerAdapter(Context context, FragmentManager manager) {
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void setFragments(List<BaseUnitFragment> fragments) {
        // Keeps the caller's list itself, not a copy, so later changes to that list reach the
        // adapter but still need notifyDataSetChanged.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public List<BaseUnitFragment> getFragments() {
        return fragments;
    }

    @NonNull
    @Override
    public BaseUnitFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
