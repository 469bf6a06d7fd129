/*
 * Shows a titled news screen with one tab and page per news category. initData creates the view
 * model and pager adapter, initView styles the header and tab strip from the current theme, and
 * onConstructUnitData loads the view model and builds the pages and tabs. Both fields are
 * lateinit, so initData has to run before onConstructUnitData, or their first access throws.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.page

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseMainFragment
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.news.News
import cn.net.eldatia.liantigou.economist.units.news.page.NewsItemFragment
import cn.net.eldatia.liantigou.economist.units.news.viewmodel.NewsViewModel
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText

class NewsFragment : BaseMainFragment() {

    lateinit var viewModel: NewsViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return News()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_news
    }

    override fun initData() {
        viewModel = NewsViewModel()
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))

        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))


        requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // ColorStateList uses the first state set that matches, so the selected entry must come
        // before the empty set, which matches every state; a selected tab gets common333 and any
        // other tab common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )

        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )

        val csl = ColorStateList(states, colors)

        requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(csl)


        // the indicator is created reflectively and bound to the tab layout before it is configured
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
    }

    override fun loadingTarget(): View? {
        return requireView().findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    /**
     * Each call rebuilds the pages from scratch by clearing, refilling and reattaching the
     * adapter, so a reload adds no duplicate tabs; isServer and unitData are not read.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        requireView().findViewById<TextView>(R.id.tv_title).setText(viewModel.title)

        adapter.clear()
        // With no categories the method stops after setting the title and clearing the adapter, so
        // the pager, tab links and text styling below are skipped.
        if (viewModel.categories == null)
            return

        // Tabs follow the order of categories, and each tab is titled with the category's name;
        // three categories give three tabs and three pages.
        viewModel.categories.forEach {
            adapter.add(NewsItemFragment.newInstance(it), it.name)
        }

        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // A limit equal to the page count keeps every category page alive while switching tabs; 4
        // categories give a limit of 4.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setOffscreenPageLimit(adapter.count);

        // setupWithViewPager recreates the tabs from the adapter's page titles, and the text
        // styling below is bound afterwards onto those tabs.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))

        // Selected tab text is bold at size 17 and the others are plain at size 15.
        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        text
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15f)
            .setSelectTextSize(17f)
            .bind()



    }

    override fun initListener() {

    }

}
