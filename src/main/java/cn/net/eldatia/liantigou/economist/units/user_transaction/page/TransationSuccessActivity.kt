/*
 * Shows a finished purchase without any unit data. initView reads the "data" JSON and the "cmd"
 * extra from the intent, fills in the title, order number and paid amount, and wires two buttons:
 * back, and an optional button that runs the next command.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * The purchase result: extras "data" (the order: title, no, amount) and "cmd" (what the button
 * opens next, e.g. the orders).
 */
class TransationSuccessActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_transation_success

    /**
     * There is no unit, so onConstructUnitData and reload have nothing to do.
     */
    override fun unitInstance(): BaseUnit? = null

    override fun reload(options: String?) {}

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val data = intent.getStringExtra("data")
        val cmd = intent.getStringExtra("cmd")
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "交易结果"
        findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.primary))
        // A missing title falls back to the payment-succeeded text, and a missing no leaves only
        // the order-number prefix.
        findViewById<TextView>(R.id.tv_title).text = JsonUtil.getJsonData(data, "title") ?: "支付成功"
        findViewById<TextView>(R.id.tv_no).text = "订单号：" + (JsonUtil.getJsonData(data, "no") ?: "")
        // The amount is formatted by buildStoresPrice, as is the balance on the recharge page.
        findViewById<TextView>(R.id.tv_amount).text = "实付：" + DataStructureHelper.getInstance(context).buildStoresPrice(JsonUtil.getJsonData(data, "amount"))
        findViewById<SuperButton>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        // An empty or absent cmd hides the second button.
        findViewById<SuperButton>(R.id.btn_cmd).visibility = if (TextUtils.isEmpty(cmd)) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.btn_cmd).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        findViewById<SuperButton>(R.id.btn_cmd).setOnClickListener {
            // Runs cmd, then leaves this page the same way the back button does.
            Pdu.cmd.run(context, cmd)
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {}
}
