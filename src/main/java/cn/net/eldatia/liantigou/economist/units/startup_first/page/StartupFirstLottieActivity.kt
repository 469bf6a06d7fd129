/*
 * Builds the first-run guide entirely from unit data. onConstructUnitData reads rt.d, keeps its
 * cmd in next, sets the skip and button texts, and inflates one page per pages entry into the
 * ViewPager. The enter button shows only on the last page, and skip and enter run the same stored
 * command. reload builds everything again through constructUnitData.
 */
package cn.net.eldatia.liantigou.economist.units.startup_first.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.startup_first.Startup_first
import cn.net.eldatia.liantigou.economist.units.startup_first.adapter.ViewPagerAdapter
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_startup_first.*

/**
 * First-run guide: the pages the backend sends (unit data rt.d.pages: title, text); the last one
 * has the button (rt.d.btn) that runs the next command (rt.d.cmd), as does skip.
 */
class StartupFirstLottieActivity : BaseActivity() {
    // Null until unit data arrives or when rt.d has no cmd; enter passes it to Pdu.cmd.run as it
    // is.
    private var next: String? = null

    override fun unitInstance(): BaseUnit = Startup_first()

    override fun bindLayout(): Int = R.layout.activity_startup_first

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_enter.setShapeSolidColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setShapeCornersRadius(50f)
            .setUseShape()
        btn_enter.setOnClickListener { enter() }
        tv_skip.setOnClickListener { enter() }
    }

    // The loading state covers the ViewPager's area.
    override fun loadingTarget(): View = viewPager

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // A missing or unparsable rt.d returns early and leaves the pager without pages.
        val data = JsonUtil.toJSONObject(JsonUtil.getJsonData(unitData, "rt.d")) ?: return
        next = data.getString("cmd")
        tv_skip.text = data.getString("skip")
        btn_enter.text = data.getString("btn")
        val pages = data.getJSONArray("pages")
        val views = ArrayList<View>()
        for (i in 0 until pages.size) {
            // Inflated with the pager as parent for its layout params but not attached; the
            // adapter adds it.
            val page = LayoutInflater.from(this).inflate(R.layout.item_guide_page, viewPager, false)
            page.findViewById<TextView>(R.id.tv_title).text = pages.getJSONObject(i).getString("title")
            page.findViewById<TextView>(R.id.tv_text).text = pages.getJSONObject(i).getString("text")
            views.add(page)
        }
        viewPager.adapter = ViewPagerAdapter(views)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Uses the page count captured in views when this listener was made.
                showButton(position, views.size)
            }
        })
        // Called for page 0 by hand, because onPageSelected does not fire for the first page.
        // Example: with 3 pages the button shows only at position 2, with 1 page it shows at once,
        // and with 0 pages it stays hidden.
        showButton(0, views.size)
    }

    private fun showButton(position: Int, count: Int) {
        btn_enter.visibility = if (position == count - 1) View.VISIBLE else View.GONE
    }

    private fun enter() {
        Pdu.cmd.run(this, next)
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
