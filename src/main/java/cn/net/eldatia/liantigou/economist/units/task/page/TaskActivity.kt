/*
 * Shows a title bar and a tab strip over a view pager, where each tab is a TaskItemFragment built
 * from the view model's tab list. initData creates the view model and pager adapter. initView only
 * colours the tab strip. onConstructUnitData then loads the view model, sets the title and fills
 * the pager. Both fields are lateinit, so initData has to run before onConstructUnitData, or
 * reading them throws UninitializedPropertyAccessException.
 */
package cn.net.eldatia.liantigou.economist.units.task.page

import android.os.Bundle
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.task.Task
import cn.net.eldatia.liantigou.economist.units.task.viewmodel.TaskViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_task.*

class TaskActivity : BaseActivity() {

    lateinit var viewModel: TaskViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = TaskViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
    }

    override fun onConstructUnitData(isServer: Boolean, data: String?) {

        viewModel.load()
        titleBar.centerTextView.text = viewModel.title

        // Clearing first makes repeated calls rebuild the page list instead of appending a second
        // copy of every tab.
        adapter.clear()
        // Without tabs the pager is left untouched
        if (viewModel.tabs == null) {
            return
        }
        viewModel.tabs.forEach {
            adapter.add(TaskItemFragment.newInstance(it), it.text)
        }

        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Keeping every page alive means switching tabs never destroys a fragment. Each fragment
        // therefore loads its list once, not on every return.
        viewPager.offscreenPageLimit = adapter.count

        // Tab labels come from the page titles given to adapter.add, which is each tab's text.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun reload(condition: String?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_task
    }

}
