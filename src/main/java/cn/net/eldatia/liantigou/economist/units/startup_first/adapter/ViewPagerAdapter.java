/*
 * Serves a fixed list of already built views to a ViewPager, one page per view in list order. Each
 * view is itself the key object for its page, which is why isViewFromObject compares by identity.
 */
package cn.net.eldatia.liantigou.economist.units.startup_first.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> list;

    public ViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The container is cast to ViewPager, so this adapter only works with one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(list.get(position));
        return list.get(position);
    }

    public View getItem(int currentPage) {
        return list.get(currentPage);
    }

    /**
     * POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the pager
     * removes and re-adds all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
