package cn.net.eldatia.liantigou.economist.units.user_transaction.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * A group purchase joined: extras "no" (the product), "mixedKey" (the group), "mixedPeople" (the
 * size of the group), "endTime" (when it closes, if known) and "data".
 */
class ProductMixedSuccessActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_product_mixed_success

    override fun unitInstance(): BaseUnit? = null

    override fun reload(options: String?) {}

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val no = intent.getStringExtra("no")
        val endTime = intent.getStringExtra("endTime")
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "拼团"
        findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_title).text = "参团成功"
        findViewById<TextView>(R.id.tv_name).text = Pdu.dp.get("p.product.$no.name")
        findViewById<TextView>(R.id.tv_people).text = intent.getIntExtra("mixedPeople", 0).toString() + "人团"
        findViewById<TextView>(R.id.tv_key).text = "拼团码：" + (intent.getStringExtra("mixedKey") ?: "")
        findViewById<TextView>(R.id.tv_time).visibility = if (TextUtils.isEmpty(endTime)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_time).text = "截止时间：$endTime"
        findViewById<SuperButton>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {}
}
