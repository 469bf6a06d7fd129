/*
 * Builds the tabbed wrong-answer screen from the view model's tab list. initData creates the view
 * model and the pager adapter, and initView themes the tab colours and the back button.
 * onConstructUnitData then loads the tabs and maps key "point" to PointFragment and "qv" to
 * QuestionListFragment, skipping any other key. Last, it binds the pager to the tab layout.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.wrongs.Wrongs
import cn.net.eldatia.liantigou.economist.units.wrongs.viewmodel.WrongsViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import com.androidkun.xtablayout.XTabLayout

class WrongsActivity : BaseActivity() {
    override fun bindLayout() = R.layout.activity_wrongs

    override fun initData(bundle: Bundle?) {
        viewModel = WrongsViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun loadingTarget(): View = findViewById<NoScrollViewPager>(R.id.viewPager)

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // A ColorStateList uses the first state set that matches, so selected tabs get primary and
        // all others fall through to the empty set and get common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            routeHelper.backward()
        }
    }

    override fun reload(options: String?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        viewModel.load()
        // The adapter is cleared first so that a repeated call rebuilds the tabs rather than
        // adding them twice.
        adapter.clear()
        // With no tabs the pager never receives an adapter.
        if (viewModel.tabs == null) {
            return
        }
        viewModel.tabs.forEach {
            when (it.key) {
                "point" -> {
                    adapter.add(PointFragment(), it.name)
                }
                "qv" -> {
                    adapter.add(QuestionListFragment(), it.name)
                }
            }
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Setting the limit to the tab count keeps every tab's fragment alive; with 2 tabs the
        // limit is 2.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        // Tab titles come from the names passed to adapter.add above.
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
    }

    override fun unitInstance(): BaseUnit {
        return Wrongs()
    }

    lateinit var viewModel: WrongsViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
}
