/*
 * Holds fragments and their tab titles in two parallel lists that add and clear keep the same
 * length, so title i labels fragment i. Only the current fragment is resumed; the others stop at
 * started. Item ids and positions follow fragment identity, so after clearing and adding new
 * fragments, the ViewPager drops the old pages instead of reusing them.
 */
package cn.net.eldatia.liantigou.economist.widget.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/** Pages of fragments, each with its tab title. */
public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager manager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTitlePagerAdapter(Context context, FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.manager = manager;
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    /** Removes the fragments this pager made, then empties it, so that it can be filled again. */
    public void clearFragment(View pager) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment f : manager.getFragments()) {
            // Only fragments this adapter holds are removed; other fragments in the same manager
            // stay.
            if (fragments.contains(f)) transaction.remove(f);
        }
        // Committing now, before clear empties the list, removes them at once, even after the
        // activity's state was saved.
        transaction.commitNowAllowingStateLoss();
        clear();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each fragment by this id, so a new instance at an old position
        // gets a new tag rather than the old fragment.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int i = fragments.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
