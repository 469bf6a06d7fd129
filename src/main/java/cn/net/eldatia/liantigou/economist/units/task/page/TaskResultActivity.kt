/*
 * Shows a task's results as tabbed pages, one per tab the view model reports, each page a
 * TaskResultItemFragment built from the task id in the launching intent. initData creates the view
 * model and pager adapter, and initView colours the tab strip from the current theme. When unit
 * data is constructed, the view model is loaded, the title is set, the adapter is refilled, and
 * the pager is bound to the tab strip. The adapter must already exist by then, so initData has to
 * run before onConstructUnitData.
 */
package cn.net.eldatia.liantigou.economist.units.task.page

import android.os.Bundle
import android.view.View
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.task.Task
import cn.net.eldatia.liantigou.economist.units.task.viewmodel.TaskResultViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class TaskResultActivity: BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Task()
    }

    lateinit var viewModel: TaskResultViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    override fun initData(savedInstanceState: Bundle?) {
        viewModel = TaskResultViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //设置tab选择线的颜色
        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
                Theme.instance().color(R.color.primary)) //设置tab选择线的颜色

        //设置tab字体颜色 第一个参数为默认颜色，第二个参数为选中颜色
        findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
                Theme.instance().color(R.color.common666),
                Theme.instance().color(R.color.common333))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() fills title and tabs, so it must come before both are read.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // Clearing first keeps a repeated call from adding a second set of pages.
        adapter.clear()
        // With no tabs the title is still set, but the pager is left without an adapter.
        if (viewModel.tabs == null)
            return
        for (item in viewModel.tabs!!) {
            // The intent must carry an "id" extra, or the non-null assertion throws.
            adapter.add(TaskResultItemFragment.newInstance(intent.getStringExtra("id")!!, item), item.text)
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // The limit equals the page count, so every tab stays loaded; with 3 tabs the limit is 3
        // and switching never rebuilds a page.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        // Bound after the adapter is set, so the tabs are built from the adapter's pages and the
        // titles given with each fragment.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))

    }

    override fun bindLayout(): Int = R.layout.activity_task

    override fun reload(optionsJson: String?) {

    }

}
