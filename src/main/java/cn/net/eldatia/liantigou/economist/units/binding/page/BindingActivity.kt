/*
 * Collects a mobile number and an SMS code. The code button posts the mobile with type "binding"
 * to user_reg/sendCode and, on success, starts a countdown on that same button. The submit button
 * posts mobile and code to portal/binding and passes the rt.d.cmd string from the reply to
 * Pdu.cmd.run, which decides what happens next. The title comes from topbar.title in the unit
 * data.
 */
package cn.net.eldatia.liantigou.economist.units.binding.page

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.binding.Binding
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.VerifyCodeTimerUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_binding.*

/**
 * Bind a mobile to the signed-in account (after a WeChat sign-in without one), with its SMS code;
 * then runs the command the backend answers.
 */
class BindingActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Binding()

    override fun bindLayout(): Int = R.layout.activity_binding

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_submit.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

        btn_security_code.setOnClickListener {
            // linkedMapOf keeps insertion order, so the JSON body lists mobile before type.
            val options = linkedMapOf("mobile" to HUtil.ValueOf(et_phone), "type" to "binding")
            doApi("user_reg/sendCode", JSON.toJSONString(options), object : ApiResult {
                override fun onSuccess(result: String?) {
                    // The countdown starts only inside onSuccess, so the button stays tappable
                    // until the server has accepted a send.
                    VerifyCodeTimerUtils(btn_security_code).setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()
                }
            })
        }

        btn_submit.setOnClickListener {
            val options = linkedMapOf("mobile" to HUtil.ValueOf(et_phone), "code" to HUtil.ValueOf(et_code))
            doApi("portal/binding", JSON.toJSONString(options), object : ApiResult {
                override fun onSuccess(result: String?) {
                    // This page does nothing more after success; leaving it is up to the returned
                    // command.
                    Pdu.cmd.run(context, JsonUtil.getJsonData(result, "rt.d.cmd"))
                }
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Without a topbar.title value, the title bar keeps the text the layout gave it.
        JsonUtil.getJsonData(unitData, "topbar.title")?.let { titleBar.centerTextView.text = it }
    }

    override fun reload(options: String?) {
    }
}
