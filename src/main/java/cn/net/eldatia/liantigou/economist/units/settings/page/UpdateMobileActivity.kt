/*
 * A form for changing the account's mobile number using an SMS code. The activity is its own text
 * watcher and click listener. Each edit in the phone or code field re-checks whether the send-code
 * and submit buttons are enabled. Sending a code posts the mobile number and, on success, starts a
 * countdown on the send-code button. Submitting posts the mobile number and code and, on success,
 * returns to the previous page.
 */
package cn.net.eldatia.liantigou.economist.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.settings.Settings
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.VerifyCodeTimerUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.xw.repo.XEditText

class UpdateMobileActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_update_mobile
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Both fields share one watcher, so an edit in either one re-evaluates both buttons.
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_security_code).addTextChangedListener(this)
        findViewById<TextView>(R.id.btn_security_code).setOnClickListener(this)
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(this)
    }

    override fun reload(options: String?) {

    }

    override fun initData(bundle: Bundle?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Submit needs a phone of at least 11 characters and a code of exactly 6. For example, a
        // 12-character phone with a 6-digit code enables submit, but it leaves the send-code
        // button disabled, because that button needs exactly 11.
        findViewById<SuperButton>(R.id.btn_submit).isEnabled = HUtil.ValueOf(findViewById(R.id.et_phone) as XEditText).length >= 11 && HUtil.ValueOf(findViewById(R.id.et_security_code) as XEditText).length == 6
        // The send-code button's state and colour change only while its text does not contain that
        // character. While it does, edits leave the button alone.
        if (!HUtil.ValueOf(findViewById(R.id.btn_security_code) as TextView).contains("秒")) {
            findViewById<TextView>(R.id.btn_security_code).isEnabled = HUtil.ValueOf(findViewById(R.id.et_phone) as XEditText).length == 11
            // The colour follows the same exactly-11 rule as the enabled state: primary when 11,
            // placeholder otherwise.
            findViewById<TextView>(R.id.btn_security_code).setTextColor(
                    Theme.instance().color(
                            if (HUtil.ValueOf(findViewById(R.id.et_phone) as XEditText).length == 11)
                                R.color.primary
                            else
                                R.color.placeholder
                    )
            )
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Text and hint colours come from the theme each time unit data is built, not from the
        // layout.
        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_security_code).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_security_code).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<SuperButton>(R.id.btn_submit)
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_security_code -> {
                // The request body is a one-key JSON object holding the phone field's current
                // text.
                val params = HashMap<String, String>()
                params["mobile"] = HUtil.ValueOf(findViewById(R.id.et_phone) as XEditText)
                doApi("settings/sendCode", JSON.toJSONString(params), object : ApiResult {
                    public override fun onSuccess(s: String?) {
                        // The countdown starts only after the server answers successfully. The two
                        // colours passed are placeholder and primary, in that order.
                        VerifyCodeTimerUtils(
                                findViewById<TextView>(R.id.btn_security_code)
                        ).setColor(
                                ContextCompat.getColor(context, R.color.placeholder),
                                ContextCompat.getColor(context, R.color.primary)
                        ).start()
                    }
                })
            }
            R.id.btn_submit -> {
                val params = HashMap<String, String>()
                params["mobile"] = HUtil.ValueOf(findViewById(R.id.et_phone) as XEditText)
                params["code"] = HUtil.ValueOf(findViewById(R.id.et_security_code) as XEditText)
                // The body carries the mobile number and code. Success pops back to the previous
                // page; no other result is handled here.
                doApi("settings/upadteUserInfo", JSON.toJSONString(params), object : ApiResult {
                    public override fun onSuccess(s: String?) {
                        routeHelper.backward()
                    }
                })
            }
        }
    }
}
