/*
 * Asks the server which of the current product's coupons can be claimed. If none can, it shows an
 * alert; otherwise it opens a CouponDialog with the returned list for the product number.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.view.View

import cn.net.eldatia.liantigou.economist.model.CouponBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.dialog.CouponDialog

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup

internal class CouponClickListener(private val courseActivity: CourseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        // The product's coupons value is sent as-is under "coupons", serialized into a JSON string
        // body.
        params["coupons"] = (courseActivity.viewModel.product!!.coupons)
        courseActivity.doApi("coupon/canGetCoupon", JSON.toJSONString(params), object : ApiResult {
            override fun onSuccess(result: String) {
                // Reads the array at rt.d.data. A missing array and an empty one are handled the
                // same way below.
                val coupons: List<CouponBean>? = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), CouponBean::class.java)
                if (coupons == null || coupons.isEmpty()) {
                    Alert.open("无可领取优惠券")
                    return
                }
                // The popup only opens when at least one coupon came back.
                XPopup.Builder(courseActivity)
                        .asCustom(CouponDialog(courseActivity, courseActivity.viewModel.productNo, coupons))
                        .show()
            }

        })
    }
}
