/*
 * Shows one coupon passed in through the intent and lets the user redeem it. initData reads the
 * CouponBean extra and creates the view model, and initView styles the type badge.
 * onConstructUnitData loads the view model, tints the backgrounds and button with the coupon's
 * color, fills the text views from the bean and view model, and wires the use button to post the
 * coupon id to "coupon/useCoupon". initData must run before onConstructUnitData, since both
 * lateinit fields are read there.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.CouponBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.coupon.Coupon
import cn.net.eldatia.liantigou.economist.units.coupon.viewmodel.CouponViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class CouponDetailActivity : BaseActivity() {
    lateinit var  viewmodel:CouponViewModel
    lateinit var data: CouponBean
    override fun initData(bundle: Bundle?) {
        // The cast throws if the extra is absent or not a CouponBean, so callers must always put
        // one under "data".
        data = intent.getSerializableExtra("data") as CouponBean
        viewmodel = CouponViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Gives the badge a pill shape: translucent white fill at factor 0.3, no stroke and corner
        // radius 50. setUseShape applies these settings.
        findViewById<SuperButton>(R.id.tv_type).setShapeSolidColor(
            ThemeShapeUtils.getTranColor(R.color.white, 0.3F)).setShapeStrokeWidth(
            0).setShapeCornersRadius(50.0F).setUseShape()
        findViewById<SuperButton>(R.id.tv_type).setTextColor(Theme.instance().color(R.color.white))
    }

    override fun unitInstance(): BaseUnit = Coupon()
    override fun reload(options: String?) {

    }

    override fun bindLayout(): Int = R.layout.activity_coupon_detail

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load runs first because the view model's titles and notes text are read right below.
        viewmodel.load()
        (findViewById<LinearLayout>(R.id.linear_bg_1)).background = ThemeShapeUtils.getCouponBg(context,data.normalColor)
        (findViewById<LinearLayout>(R.id.linear_bg_2)).background = ThemeShapeUtils.getRoundDrawable(context,10,data.normalColor)
        (findViewById<TextView>(R.id.btn_use)).setTextColor(data.normalColor)
        (findViewById<CommonTitleBar>(R.id.titleBar)).centerTextView.text = viewmodel.detail_title
        (findViewById<TextView>(R.id.btn_use)).text = viewmodel.detail_btn
        (findViewById<TextView>(R.id.tv_rule_label)).text = "使用规则"
        (findViewById<TextView>(R.id.tv_rule)).text = data.desc
        (findViewById<TextView>(R.id.tv_attention_label)).text = viewmodel.notes_title
        (findViewById<TextView>(R.id.tv_attention)).text = viewmodel.notesContent
        (findViewById<TextView>(R.id.btn_use)).visibility = if (TextUtils.equals(data.type,"exp")) View.VISIBLE else View.GONE
        (findViewById<TextView>(R.id.tv_title)).text = data.name
        (findViewById<TextView>(R.id.tv_desc)).text = data.intro
        (findViewById<SuperButton>(R.id.tv_type)).text = data.showType
        (findViewById<TextView>(R.id.tv_time)).text = data.showPeriod
        (findViewById<TextView>(R.id.tv_amount)).text = data.value
        (findViewById<TextView>(R.id.tv_unit)).text = data.showUnit
        (findViewById<TextView>(R.id.tv_condition)).visibility = if (TextUtils.isEmpty(data.showLimit))View.GONE  else View.VISIBLE
        (findViewById<TextView>(R.id.tv_condition)).text = data.showLimit
        // The button is only visible when the coupon type equals "exp", so only those coupons can
        // post this request. A null type makes TextUtils.equals return false, which hides the
        // button.
        findViewById<TextView>(R.id.btn_use).setOnClickListener {
            val mapApi  = mutableMapOf<String,String>()
            mapApi["id"] = data.id
            // fastjson turns the map into a JSON object holding just the coupon id.
            doApi("coupon/useCoupon", JSON.toJSONString(mapApi), object : ApiResult {
                override fun onSuccess(s: String?) {
                    // The screen closes only on success. Nothing here handles a failed call.
                    finish()
                }
            })
        }
    }

}
