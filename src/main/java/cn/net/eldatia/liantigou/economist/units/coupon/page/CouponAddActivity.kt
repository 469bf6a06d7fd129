/*
 * Sends a coupon code to the backend and reports the reply. onConstructUnitData loads
 * CouponViewModel for the title, button and explanation texts and attaches the submit listener.
 * Until unit data has been built, the button does nothing. The listener stops on an empty code
 * with an alert; otherwise it posts the code and, on success, shows rt.d.msg before going back.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.page

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.coupon.Coupon
import cn.net.eldatia.liantigou.economist.units.coupon.viewmodel.CouponViewModel
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_coupon_add.*

/**
 * Exchanges a coupon code: coupon/exchange {code}. The backend adds the coupon to p.user.coupon;
 * the page then closes with RESULT_OK and the coupon list reloads.
 */
class CouponAddActivity : BaseActivity() {
    // Set in initData and first read in onConstructUnitData; lateinit throws if that order is
    // broken.
    lateinit var viewModel: CouponViewModel

    override fun bindLayout(): Int = R.layout.activity_coupon_add

    override fun unitInstance(): BaseUnit = Coupon()

    override fun initData(bundle: Bundle?) {
        viewModel = CouponViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The pressed colour is primaryDark, so the button shows a different shade while held.
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.exchange_title
        btn_submit.text = viewModel.exchange_btn
        tv_explain_label.text = viewModel.explain_title
        tv_explain.text = viewModel.explainContent
        // This runs each time unit data is built. setOnClickListener replaces the earlier
        // listener, so repeated loads do not stack requests.
        btn_submit.setOnClickListener {
            val code = HUtil.ValueOf(et_code)
            // An empty field ends the click here with an alert and no request.
            if (code.isEmpty()) {
                Alert.open("请输入兑换码")
                return@setOnClickListener
            }
            // With a single pair, mapOf gives the body {"code":"..."}, the same shape CodeActivity
            // sends to its own endpoint.
            doApi("coupon/exchange", JSON.toJSONString(mapOf("code" to code)), ApiResult { result ->
                Alert.open(JsonUtil.getJsonData(result, "rt.d.msg"))
                setResult(Activity.RESULT_OK)
                routeHelper.backward()
            })
        }
    }

    override fun reload(options: String?) {
    }
}
