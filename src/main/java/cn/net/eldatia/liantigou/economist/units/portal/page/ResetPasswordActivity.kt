/*
 * Resets a password in two server calls. These mirror registration but use type "reset" and the
 * portal/resetPassword endpoint. The code button requests an SMS code for the typed mobile and
 * starts a countdown on success. Submit sends the mobile, code and new password, then shows the
 * reply's rt.d.msg, sets RESULT_OK and goes back. There is no unit data to build, so
 * onConstructUnitData and reload do nothing.
 */
package cn.net.eldatia.liantigou.economist.units.portal.page

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.portal.Portal
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.VerifyCodeTimerUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_reset_password.*

/**
 * Set a new password with the SMS code sent to the registered mobile; on success the page closes
 * with RESULT_OK.
 */
class ResetPasswordActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Portal()

    override fun bindLayout(): Int = R.layout.activity_reset_password

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_submit.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

        btn_security_code.setOnClickListener {
            val options = linkedMapOf("mobile" to HUtil.ValueOf(et_phone), "type" to "reset")
            doApi("user_reg/sendCode", JSON.toJSONString(options), object : ApiResult {
                override fun onSuccess(result: String?) {
                    VerifyCodeTimerUtils(btn_security_code).setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()
                }
            })
        }

        btn_submit.setOnClickListener {
            val options = linkedMapOf("mobile" to HUtil.ValueOf(et_phone), "code" to HUtil.ValueOf(et_code),
                    "password" to HUtil.ValueOf(et_password))
            // Only onSuccess is overridden here, so a caller that started this page for a result
            // sees RESULT_OK only after a successful reset.
            doApi("portal/resetPassword", JSON.toJSONString(options), object : ApiResult {
                override fun onSuccess(result: String?) {
                    Alert.open(JsonUtil.getJsonData(result, "rt.d.msg"))
                    // setResult must run before the activity finishes for the caller to receive
                    // the result, so it comes before routeHelper.backward().
                    setResult(Activity.RESULT_OK)
                    routeHelper.backward()
                }
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
