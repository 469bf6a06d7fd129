/*
 * Hosts two coupon tabs in a view pager, one for usable coupons and one for expired coupons, and
 * fills both from one CouponViewModel. getData loads the view model and pushes its two lists into
 * the fragments. getData runs on every resume, after any activity result and when unit data
 * arrives; unit data also sets the title and tab labels from the view model. The fragments are
 * created in initView, so getData depends on initView having run first.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.page

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.coupon.Coupon
import cn.net.eldatia.liantigou.economist.units.coupon.viewmodel.CouponViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity() {

    lateinit var viewModel: CouponViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var normalFragment: CanUseCouponFragment
    lateinit var usedFragment: ExpiredCouponFragment

    override fun bindLayout(): Int {
        return R.layout.activity_coupon
    }

    override fun unitInstance(): BaseUnit {
        return Coupon()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = CouponViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        this.titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        this.tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // States are matched in order. The selected state gets primary, and the empty state array
        // matches every other tab, which gets common666. Swapping the two entries would give every
        // tab common666.
        var colorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common666)))
        this.tabLayout.tabTextColors = colorStateList

        normalFragment = CanUseCouponFragment()
        usedFragment = ExpiredCouponFragment()
        adapter.add(normalFragment, "可用券")
        adapter.add(usedFragment, "已失效")
        this.viewPager.adapter = adapter
        this.viewPager.setScroll(true)
        // Setting the limit to the page count (two) means neither fragment is destroyed off
        // screen, so the setData calls in getData reach both.
        this.viewPager.offscreenPageLimit = adapter.count
        this.tabLayout.setupWithViewPager(viewPager)
    }

    override fun reload(options: String?) {
        getData()
    }

    override fun onResume() {
        super.onResume()
        reload("")
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        getData()
        titleBar.centerTextView.text = viewModel.title

        // Tabs 0 and 1 exist because setupWithViewPager made one tab for each of the two fragments
        // added in initView.
        tabLayout.getTabAt(0)!!.text = viewModel.tab_use

        tabLayout.getTabAt(1)!!.text = viewModel.tab_disable

    }

    // Reloads whatever the requestCode or resultCode is, so a cancelled screen also triggers a
    // reload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getData()
    }

    // Each fragment's setData returns early if that fragment's adapter has not been created yet,
    // so calling this soon after initView is harmless.
    fun getData() {
        viewModel.load()
        normalFragment.setData(viewModel.nomoralList)
        usedFragment.setData(viewModel.usedList)
    }


}
