/*
 * A form for changing the account password. The user enters the old password and the new one
 * twice. Every edit re-checks that all three fields hold at least six characters before submit is
 * enabled. Submitting first checks that the two new entries match. It then posts the old and new
 * passwords and returns to the previous page on success.
 */
package cn.net.eldatia.liantigou.economist.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.settings.Settings
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.xw.repo.XEditText

class UpdatePasswordActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_update_passowrd
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // All three fields share this watcher, so the submit state is recomputed after an edit in
        // any of them.
        findViewById<XEditText>(R.id.et_old_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_re_password).addTextChangedListener(this)
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(this)
    }

    override fun reload(options: String?) {

    }

    override fun initData(bundle: Bundle?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only length is checked here. For example, lengths 6, 8 and 7 enable submit even when the
        // two new passwords differ; that case is caught in onClick.
        findViewById<SuperButton>(R.id.btn_submit).isEnabled = HUtil.ValueOf(findViewById(R.id.et_old_password) as XEditText).length >= 6
                && HUtil.ValueOf(findViewById(R.id.et_password) as XEditText).length >= 6
                && HUtil.ValueOf(findViewById(R.id.et_re_password) as XEditText).length >= 6
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<XEditText>(R.id.et_old_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_old_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_re_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_re_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<SuperButton>(R.id.btn_submit)
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                // When the two entries differ, an alert opens and no request is sent.
                if (!TextUtils.equals(HUtil.ValueOf(findViewById(R.id.et_password) as XEditText), HUtil.ValueOf(findViewById(R.id.et_re_password) as XEditText))) {
                    Alert.open("两次输入的新密码不一致")
                    return
                }
                // The repeated entry is not sent; only the old and new passwords go into the JSON
                // body.
                val params = HashMap<String, String>()
                params["old_password"] = HUtil.ValueOf(findViewById(R.id.et_old_password) as XEditText)
                params["password"] = HUtil.ValueOf(findViewById(R.id.et_password) as XEditText)
                doApi("settings/upadteUserInfo", JSON.toJSONString(params), object : ApiResult {
                    public override fun onSuccess(s: String?) {
                        // On success the page goes back; this class handles no other result.
                        routeHelper.backward()
                    }
                })
            }
        }
    }
}
