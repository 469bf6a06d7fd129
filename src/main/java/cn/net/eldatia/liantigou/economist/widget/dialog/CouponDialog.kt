/*
 * A window-wide bottom popup that adds, for each coupon, a row of its name and description beside
 * a claim button. A tap sends the coupon's id and the product number as JSON to coupon/getCoupon
 * through the hosting BaseUnitActivity, and the callback relabels and disables that button and
 * shows an alert.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.CouponBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.lxj.xpopup.core.BottomPopupView

/** The coupons of a product that can still be claimed; each row's button claims it (coupon/getCoupon). */
class CouponDialog(context: Context, private val productNo: String?, private val coupons: List<CouponBean>) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_coupon

    override fun getPopupWidth(): Int = DisplayUtil.getWindowWidth(context)

    override fun onCreate() {
        super.onCreate()
        val content = findViewById<LinearLayout>(R.id.linear_content)
        coupons.forEach { coupon ->
            val row = LinearLayout(context)
            row.gravity = Gravity.CENTER_VERTICAL
            row.minimumHeight = DisplayUtil.dip2px(context, 56f)
            val text = TextView(context)
            // A null description leaves the line after the name empty.
            text.text = coupon.name + "\n" + (coupon.desc ?: "")
            text.setTextColor(Theme.instance().color(R.color.common333))
            // Width 0 with weight 1 lets the text take whatever space the button leaves.
            row.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val button = SuperButton(context)
            button.text = "领取"
            button.setTextColor(Theme.instance().color(R.color.white))
            button.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
            // The click casts the popup's context to BaseUnitActivity, so any other context throws
            // ClassCastException on the first tap.
            button.setOnClickListener {
                // A LinkedHashMap keeps the keys in insertion order, id then no, in the JSON body.
                val params = LinkedHashMap<String, Any?>()
                params["id"] = coupon.id
                params["no"] = productNo
                (context as BaseUnitActivity).doApi(false, "coupon/getCoupon", JSON.toJSONString(params), ApiResult {
                    button.text = "已领取"
                    // Disabling the button keeps that row from sending the claim again.
                    button.isEnabled = false
                    Alert.open("领取成功")
                })
            }
            row.addView(button)
            content.addView(row)
        }
    }
}
