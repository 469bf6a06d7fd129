/*
 * Screen for the Factor unit: it shows the user's header, three totals fetched from the server and
 * a tab pager of promote and income pages. Everything is driven from onConstructUnitData, which
 * first calls viewModel.load() and then copies the view model's texts into the views. After that
 * it builds the tabs and the header, starts the "factor/info" request and attaches the button
 * listeners. onActivityResult is the return path from the add screen and asks the first page to
 * refresh.
 */
package cn.net.eldatia.liantigou.economist.units.factor.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.factor.Factor
import cn.net.eldatia.liantigou.economist.units.factor.viewmodel.FactorViewModel
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_factor.*

class FactorActivity : BaseActivity() {
    // Created on first use, so onConstructUnitData's load() call fills the same instance that
    // later reads use.
    private val viewModel: FactorViewModel by lazy { FactorViewModel() }
    private val adapter: FragmentTitlePagerAdapter by lazy {
        FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_factor
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_share.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_share.setTextColor(Theme.instance().color(R.color.primary))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
        btn_add_user.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

    }

    override fun loadingTarget(): View = loading_target

    // load() must come first: every text below reads view model fields it fills.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        titleBar.centerTextView.text = viewModel.pageTitle
        btn_share.text = viewModel.shareBtn
        tv_num_label_1.text = viewModel.numText1
        tv_num_label_2.text = viewModel.numText2
        tv_num_label_3.text = viewModel.numText3
        btn_add_user.text = viewModel.bottomButton

        // Clearing before re-adding keeps pages from stacking up if the unit data is built again.
        adapter.clear()
        // A null tab list returns here, which also skips the header, the server request and the
        // button listeners below.
        if (viewModel.tab == null) {
            return
        }

        // Pages are added in the order of the tab list and only for the keys "my" and "record".
        // Any other key is ignored, and a repeated key adds a second page.
        for (item in viewModel.tab!!) {
            if (item.key == "my") {
                adapter.add(PromoteInfoFragment.newInstance(), item.text)
            }
            if (item.key == "record") {
                adapter.add(IncomeInfoFragment.newInstance(), item.text)
            }
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // A limit equal to the page count keeps every page alive, so switching tabs never rebuilds
        // them.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        btn_add_user.visibility = if (viewModel.canShowAddUserBtn()) View.VISIBLE else View.GONE

        ImageLoad.loadCircle(context, iv_user_avatar, viewModel.factor.avatar)
        tv_user_name.text = viewModel.factor.name
        tv_user_tag.text = viewModel.factor.text

        // The loading view covers loading_target until the request ends, with success or a timeout
        // view.
        loadService.showCallback(LoadingCallback::class.java)
        doApi("factor/info", object : ApiErrorResult() {
            override fun onSuccess(it: String) {
                loadService.showSuccess()
                // Each total is read from its path under rt.d.data in the response JSON and shown
                // as raw text.
                tv_share_total.text = JsonUtil.getJsonData(it, "rt.d.data.number")
                tv_month_amount.text = JsonUtil.getJsonData(it, "rt.d.data.month")
                tv_total_amount.text = JsonUtil.getJsonData(it, "rt.d.data.total")
            }

            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })

        btn_add_user.setOnClickListener {
            // Request code 0. The result is handled in onActivityResult, which checks only
            // resultCode.
            routeHelper.forward(FactorAddPromoteActivity::class.java, 0)
        }
        btn_share.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(ShareDialog(activity, "share", "", "").setShareSuccessListener {
                })
                .show()
        }

    }

    override fun reload(options: String?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only page 0 is refreshed, and only when it is a PromoteInfoFragment, that is, when "my"
        // was the first tab key.
        if (resultCode == Activity.RESULT_OK && adapter.getItem(0) is PromoteInfoFragment) {
            val item = adapter.getItem(0) as PromoteInfoFragment
            item.refresh()
        }
    }

}
