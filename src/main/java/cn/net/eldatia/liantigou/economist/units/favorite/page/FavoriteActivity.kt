/*
 * Builds the favorites screen as a tabbed pager whose tabs come from FavoriteViewModel once the
 * unit data is ready. initData creates the pager adapter and initView wires the back button.
 * onConstructUnitData loads the view model, sets the title and rebuilds the fragment list from
 * viewModel.tab, then binds it to the NoScrollViewPager and the XTabLayout. Tab keys other than
 * question_set, question and news add no page.
 */
package cn.net.eldatia.liantigou.economist.units.favorite.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.favorite.Favorite
import cn.net.eldatia.liantigou.economist.units.favorite.viewmodel.FavoriteViewModel
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import com.androidkun.xtablayout.XTabLayout

/** My favorites: one tab per u.favorite.tab entry (question sets, questions, news). */
class FavoriteActivity : BaseActivity() {
    private val viewModel = FavoriteViewModel()
    private lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Favorite()

    override fun bindLayout(): Int = R.layout.activity_favorite

    override fun initData(bundle: Bundle?) {
        // The adapter is created here because onConstructUnitData clears and refills it each time
        // it runs.
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<TextView>(R.id.tv_title).text = viewModel.title
        // Clearing first means a repeated call rebuilds the tabs instead of appending a second
        // set.
        adapter.clear()
        // A null tab list leaves the adapter empty, so the pager shows no pages.
        viewModel.tab?.forEach {
            when (it.key) {
                "question_set" -> adapter.add(FavoriteExamFragment.newInstance(), it.name)
                "question" -> adapter.add(FavoriteQuestionFragment.newInstance(), it.name)
                "news" -> adapter.add(FavoriteNewsFragment.newInstance(), it.name)
            }
        }
        val pager = findViewById<NoScrollViewPager>(R.id.viewPager)
        pager.adapter = adapter
        // Every page stays alive, so switching tabs never destroys a fragment's loaded list; with
        // three tabs the limit is 3.
        pager.offscreenPageLimit = adapter.count
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(pager)
    }

    override fun reload(options: String?) {
    }
}
