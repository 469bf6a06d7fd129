/*
 * Shows how a group buy stands. initData takes the product no, the group key and the head count
 * from the intent, and initView shows the product name from dp and the end time.
 * onConstructUnitData asks course/mixedInfo for the group's members, shows how many people are
 * still missing and lists the members' nicknames. reload sends the same request again.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.MixedUserBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.course.Course
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.StringUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import kotlinx.android.synthetic.main.activity_product_mixed_success.*

/**
 * A group buy of product "no": its members and how many are still needed of "mixedPeople"
 * (course/mixedInfo). The group is "mixedKey", or the one the purchase result ("data") names.
 */
class ProductMixedSuccessActivity : BaseActivity() {
    private var no: String? = null
    private var mixedKey: String? = null
    private var mixedPeople = 0

    override fun unitInstance(): BaseUnit = Course()

    override fun bindLayout(): Int = R.layout.activity_product_mixed_success

    override fun initData(bundle: Bundle?) {
        no = intent.getStringExtra("no")
        mixedKey = intent.getStringExtra("mixedKey")
        mixedPeople = intent.getIntExtra("mixedPeople", 0)
        // Without a mixedKey extra, the key is read from mixed_key in the "data" JSON, and a
        // missing "data" is parsed as an empty object.
        if (TextUtils.isEmpty(mixedKey)) {
            mixedKey = JsonUtil.getJsonData(intent.getStringExtra("data") ?: "{}", "mixed_key")
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // A product absent from dp is read from "{}", the same way.
        tv_name.text = JsonUtil.getJsonData(Pdu.dp.get("p.product.$no") ?: "{}", "name")
        tv_end_time.text = intent.getStringExtra("endTime")
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val params = LinkedHashMap<String, Any?>()
        params["key"] = mixedKey
        doApi("course/mixedInfo", JSON.toJSONString(params), ApiResult { result ->
            val members = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.members"), MixedUserBean::class.java)
            val self = MixedUserBean()
            // Only number is set on a fresh bean, from the member list's size (0 when the list is
            // null), and need is then asked with mixedPeople.
            self.number = members?.size ?: 0
            val need = self.need(mixedPeople)
            // A result of 0 shows the success text. Otherwise, for need 3 the tip reads "还差3人拼成"
            // and changeColor gets the span 2 to 3, the digits right after the two-character
            // prefix; for need 12 the span is 2 to 4.
            if (need == 0) {
                tv_tips.text = "拼团成功"
            } else {
                val text = "还差" + need + "人拼成"
                tv_tips.text = StringUtils.changeColor(text, 2, 2 + need.toString().length, Theme.instance().color(R.color.secondary))
            }
            tv_members.text = members?.joinToString("、") { it.nickname } ?: ""
        })
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
