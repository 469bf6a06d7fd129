/*
 * Registers a new account in two server calls sent through doApi, each as JSON built from the
 * input fields. The code button posts the mobile with type "register" to user_reg/sendCode and, on
 * success, starts a countdown on that button. Submit posts the mobile, code and password to
 * portal/register and runs the command string found at rt.d.cmd in the reply. The page loads no
 * unit data, so onConstructUnitData and reload are empty.
 */
package cn.net.eldatia.liantigou.economist.units.portal.page

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.portal.Portal
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.VerifyCodeTimerUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_register.*

/**
 * Register with a mobile, its SMS code and a password; the backend signs the new user in and
 * answers the command to run next.
 */
class RegisterActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Portal()

    override fun bindLayout(): Int = R.layout.activity_register

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_submit.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

        btn_security_code.setOnClickListener {
            // linkedMapOf keeps insertion order, so the JSON keys come out as mobile, then type.
            val options = linkedMapOf("mobile" to HUtil.ValueOf(et_phone), "type" to "register")
            doApi("user_reg/sendCode", JSON.toJSONString(options), object : ApiResult {
                override fun onSuccess(result: String?) {
                    // The countdown starts only in onSuccess, so a send that does not succeed
                    // leaves the button as it was. The two colours are passed as placeholder, then
                    // primary.
                    VerifyCodeTimerUtils(btn_security_code).setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()
                }
            })
        }

        btn_submit.setOnClickListener {
            val options = linkedMapOf("mobile" to HUtil.ValueOf(et_phone), "code" to HUtil.ValueOf(et_code),
                    "password" to HUtil.ValueOf(et_password))
            doApi("portal/register", JSON.toJSONString(options), object : ApiResult {
                override fun onSuccess(result: String?) {
                    Pdu.cmd.run(context, JsonUtil.getJsonData(result, "rt.d.cmd"))
                }
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
