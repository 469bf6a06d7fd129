/*
 * Runs the login screen, which offers SMS-code login, password login, WeChat authorization and
 * carrier one-tap login. initView wires the listeners, applies theme colors and sets the default
 * mode. onConstructUnitData then adds the handlers that depend on the unit data, such as the tour
 * command and whether the WeChat button shows. Every text change reruns setLoginStatus, so the
 * login button's enabled state follows the current mode and input lengths. The one-tap path chains
 * a permission check, preLogin, getToken, the phone-number lookup and authLogin, with each step
 * started from the previous step's callback.
 */
package cn.net.eldatia.liantigou.economist.units.portal.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import cn.net.liantigou.pdu.Pdu
import cn.net.liantigou.pdu.api.ApiCallBack
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.portal.Portal
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.UmengHelper
import cn.net.eldatia.liantigou.economist.utils.jpush.JPushHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.utils.VerifyCodeTimerUtils

import com.alibaba.fastjson.JSON
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.rich.oauth.util.RichLogUtil
import com.rich.oauth.util.SHA256Util
import com.richinfo.richoauthdemo.PhoneNumberNet
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import androidx.core.content.ContextCompat

import java.util.Random

import kotlinx.android.synthetic.main.activity_login.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * The class is its own click listener for the four buttons, the text watcher for all three input
 * fields, the API callback and the permission callback; the ApiCallBack methods at the end have
 * empty bodies.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, TextWatcher, ApiCallBack, EasyPermissions.PermissionCallbacks {

    /**
     * Request code given to EasyPermissions for the phone-state request; onPermissionsGranted does
     * not compare it, so any grant callback covering all of perms starts preLogin.
     */
    var READ_PHONE_STATE_CODE: Int = 0
    // 判断是否使用验证码登录
    var loginByCode = true
    /**
     * Agreement tick state that btn_login reads before submitting. Both the ll_check click and the
     * call at the end of initView toggle it through changeChecked.
     */
    var checked = true
    /**
     * Filled from the app_name string resource in initView and used only in the permission
     * rationale text.
     */
    var appName = ""

    /**
     * One-permission array that is spread into the EasyPermissions calls; its size is the
     * threshold onPermissionsGranted compares against.
     */
    var perms = arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * The Portal unit supplies the data that later arrives in onConstructUnitData.
     */
    override fun unitInstance(): BaseUnit {
        return Portal()
    }

    override fun initData(bundle: Bundle?) {
        // 清空推送别名
        JPushHelper.getInstance(this).setAlias("", LinkedHashSet())
    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        // 添加监听事假
        btn_login.setOnClickListener(this)

        btn_reset_password.setOnClickListener(this)

        btn_login_wechat.setOnClickListener(this)

        btn_register.setOnClickListener(this)

        // 监听事件
        et_phone.addTextChangedListener(this)
        // All three inputs share this one watcher, so onTextChanged cannot tell which field
        // changed and re-evaluates everything.
        et_password.addTextChangedListener(this)
        et_code.addTextChangedListener(this)

        // 设置主题颜色
        tv_login_welcome.setTextColor(Theme.instance().color(R.color.common333))

        et_phone.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setHintTextColor(Theme.instance().color(R.color.placeholder))

        et_password.setTextColor(Theme.instance().color(R.color.common333))
        et_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))

        tv_tour.setTextColor(Theme.instance().color(R.color.common666))

        tv_register_tip_name.setTextColor(Theme.instance().color(R.color.primary))


        tv_register_private.setTextColor(Theme.instance().color(R.color.primary))

        btn_reset_password.setTextColor(Theme.instance().color(R.color.common666))

        btn_register.setTextColor(Theme.instance().color(R.color.primary))
        // Starts with the same "80" text variant that setLoginStatus uses for a disabled button;
        // setLoginType below recomputes it.
        btn_login.setTextColor(Theme.instance().color(R.color.white, "80"))
        // Disabled, normal and pressed shape colors all derive from the primary theme color, so
        // enabling or disabling the button also changes its background.
        btn_login.setShapeSelectorDisableColor(Theme.instance().color(R.color.primary, "4c"))
                .setShapeSolidColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()

        btn_login_wechat.background = ThemeShapeUtils.getRoundDrawable(activity, 50, Theme.instance().color(R.color.other_bg))
        btn_login_fast.background = ThemeShapeUtils.getRoundDrawable(activity, 50, Theme.instance().color(R.color.other_bg))

        img_check.setColorFilter(Theme.instance().color(R.color.primary))

        // The empty state array must be added last, because a StateListDrawable uses the first
        // entry whose states match and an empty set matches everything.
        var selector = StateListDrawable()
        selector.addState(intArrayOf(android.R.attr.state_checked), resources.getDrawable(R.drawable.ic_check_box_fill))
        selector.addState(intArrayOf(), resources.getDrawable(R.drawable.ic_check_box_outline))
        checkBox.background = selector

        // 隐藏返回按钮
        iv_nav_back.visibility = View.GONE

        // 默认验证码登录
        setLoginType()

        appName = resources.getString(R.string.app_name)

        // Flips checked from its initial true to false and shows the outline icon, so the
        // agreement starts unticked and the user must tick it before btn_login submits.
        changeChecked()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        tv_register_tip_label.setText("我已阅读并同意")
        // Reads login.other_login.btn_list from the unit data. If it is missing or not an object,
        // assets is null, the null-aware call falls back to false, and the WeChat button is
        // hidden.
        val assets = JsonUtil.toJSONObject(JsonUtil.getJsonData(unitData, "login.other_login.btn_list"))
        val wxLogin = assets?.containsKey("weixin")?:false

        btn_login_wechat.visibility = if (wxLogin) View.VISIBLE else View.GONE

        // 标题点击事件，3 为右侧文字
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                // The right title text always names the other mode, so a tap flips loginByCode and
                // setLoginType swaps the visible input row and re-checks the login button.
                loginByCode = !loginByCode
                setLoginType()
            }
        }

        btn_login_fast.setOnClickListener {
            // One-tap login needs READ_PHONE_STATE. If it is already granted, the flow goes
            // straight to preLogin; otherwise the system result returns through
            // onRequestPermissionsResult to onPermissionsGranted.
            if (EasyPermissions.hasPermissions(this, * perms)) {
                preLogin()
            } else {
                EasyPermissions.requestPermissions(this, "使用$appName" + "需要获取设备信息",
                        READ_PHONE_STATE_CODE, * perms)
            }
        }

        // 点击验证码按钮
        btn_security_code.setOnClickListener {
            // Sends the typed number with type login. The countdown starts only from onSuccess,
            // and onTextChanged enables this button in code mode only when the number has 11
            // characters.
            val options = HashMap<String, String>()
            var mobile = HUtil.ValueOf(et_phone)
            options.put("mobile", mobile)
            options.put("type", "login")

            doApi("user_reg/sendCode", JSON.toJSONString(options), object : ApiResult {
                override fun onSuccess(data: String?): Unit {
                    // 验证码已发送，开始倒计时
                    val timer = VerifyCodeTimerUtils(btn_security_code)
                    timer.setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()
                }
            })
        }

        tv_tour.setOnClickListener {
            // Runs the command found at login.topbar.right.cmd in the unit data, which is parsed
            // again on each click.
            Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.topbar.right.cmd"))
        }

        tv_register_tip_name.setOnClickListener {
            // Both agreement links open the webview unit with a URL from the data provider,
            // inserted into the command string as is, without encoding.
            val url = Pdu.dp.get("c.other.agree.reg_url")
            Pdu.cmd.run(context, "openUnit://webview?url=$url")
        }

        tv_register_private.setOnClickListener {
            val url = Pdu.dp.get("c.other.agree.secret_url")
            Pdu.cmd.run(context, "openUnit://webview?url=$url")
        }

        // 添加忘记密码事件
        tv_forget.setOnClickListener {
            // Request code 101 is the one onActivityResult matches to switch back to code login
            // after a successful reset.
            routeHelper.forward(ResetPasswordActivity::class.java, 101)
        }

        ll_check.setOnClickListener {
            changeChecked()
        }

    }

    /**
     * Applies loginByCode to the title text, the welcome text and the visible input row; ll_code
     * and ll_pwd are never shown together. The hint appears only in code mode.
     */
    private fun setLoginType() {
        if (loginByCode) {
            titleBar.rightTextView.text = "密码登录"
            tv_login_welcome.text = "手机快捷登录/注册"
            tv_hint.visibility = View.VISIBLE
            ll_code.visibility = View.VISIBLE
            ll_pwd.visibility = View.GONE
        } else {
            titleBar.rightTextView.text = "快捷登录"
            tv_login_welcome.text = "密码登录"
            tv_hint.visibility = View.GONE
            ll_code.visibility = View.GONE
            ll_pwd.visibility = View.VISIBLE
        }

        // 检测登录状态
        setLoginStatus()
    }

    /**
     * Only the img_check icon follows checked here; the checkBox selector set in initView is not
     * touched.
     */
    private fun changeChecked() {
        checked = !checked
        if (checked) {
            img_check.setImageResource(R.drawable.ic_check_box_fill)
        } else {
            img_check.setImageResource(R.drawable.ic_check_box_outline)
        }
    }

    /**
     * Enables btn_login only when the phone field has exactly 11 characters and the current mode's
     * second field is long enough: at least 4 for the code, at least 6 for the password. For
     * example, a 10-digit number with a 6-character password stays disabled, while 11 digits with
     * code 1234 enables the button in code mode.
     */
    private fun setLoginStatus() {

        if (loginByCode) {
            btn_login.isEnabled = if (HUtil.ValueOf(et_phone).length == 11 && HUtil.ValueOf(et_code).length >= 4) true else false
        } else {
            btn_login.isEnabled = if (HUtil.ValueOf(et_phone).length == 11 && HUtil.ValueOf(et_password).length >= 6) true else false
        }

        // The text color mirrors the enabled state: full white when enabled and the "80" variant
        // when disabled.
        if (btn_login.isEnabled) {
            btn_login.setTextColor(Theme.instance().color(R.color.white))
        } else {
            btn_login.setTextColor(Theme.instance().color(R.color.white, "80"))
        }

    }

    /**
     * <p>具体说明: 提交登录信息，以及微信登录、注册、重置密码的跳转</p>
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login -> {
                // The agreement check runs before either mode, even when the button is already
                // enabled; the alert names the agreement using the current text of
                // tv_register_tip_name.
                if (!checked) {
                    Alert.open("请先阅读并同意" + HUtil.ValueOf(tv_register_tip_name))
                    return
                }
                // Code mode posts mobile and code, while password mode posts mobile and password.
                // On success, both run the server command at rt.d.cmd, which is how the screen
                // moves on after login.
                if (loginByCode) {
                    val options = HashMap<String, String>()
                    var mobile = HUtil.ValueOf(et_phone)
                    options.put("mobile", mobile)
                    var code = HUtil.ValueOf(et_code)
                    options.put("code", code)

                    // 触发请求
                    doApi("portal/smgcodeLogin", JSON.toJSONString(options), object : ApiResult {
                        override fun onSuccess(data: String?): Unit {
                            Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(data), "rt.d.cmd"))
                        }
                    })

                } else {
                    val options = HashMap<String, String>()
                    var mobile = HUtil.ValueOf(et_phone)
                    options.put("mobile", mobile)
                    var password = HUtil.ValueOf(et_password)
                    options.put("password", password)

                    // 触发请求
                    doApi("portal/login", JSON.toJSONString(options), object : ApiResult {
                        override fun onSuccess(data: String?): Unit {
                            Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(data), "rt.d.cmd"))
                        }
                    })
                }
            }

            R.id.btn_login_wechat -> {

                // loading starts in onStart and is finished here only on cancel or error;
                // onComplete does not finish it itself.
                UmengHelper.getInstance(activity).login(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(share_media: SHARE_MEDIA?) {
                        loading.start()
                    }

                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>) {
                        var options = HashMap<String, String>()
                        // The openid, screen_name and profile_image_url entries of the
                        // authorization result become openid, nickname and portrait in the
                        // portal/user_wx request.
                        options.put("openid", data["openid"] as String)
                        options.put("nickname", data["screen_name"] as String)
                        options.put("portrait", data["profile_image_url"] as String)

                        doApi("portal/user_wx", JSON.toJSONString(options), object : ApiResult {
                            override fun onSuccess(data: String?) {
                                Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(data), "rt.d.cmd"))
                            }
                        })
                    }

                    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                        loading.finish()
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Int, throwable: Throwable?) {
                        loading.finish()
                        Alert.open(throwable?.message)
                    }

                })

            }

            R.id.btn_register -> {
                routeHelper.forward(RegisterActivity::class.java)
            }

            R.id.btn_reset_password -> {
                routeHelper.forward(ResetPasswordActivity::class.java)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to UMShareAPI, not only request 101.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // 101 comes from tv_forget; a successful reset sends the user back to code login mode.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loginByCode = true
            setLoginType()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * 监听文本变化
     *
     */
    override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

        // Re-evaluates the login button on every keystroke in any of the three fields.
        setLoginStatus()

        // 检测是否可以从发送短信
        if (loginByCode && HUtil.ValueOf(et_phone).length != 11) {
            btn_security_code.setEnabled(false)
            btn_security_code.setTextColor(Theme.instance().color(R.color.placeholder))
        } else {
            btn_security_code.setEnabled(true)
            btn_security_code.setTextColor(Theme.instance().color(R.color.common333))
        }
    }

    override fun afterTextChanged(p0: Editable?) {

    }

    /**
     * Reads url from the JSON options and calls it with no parameters; if parsing yields null,
     * nothing happens beyond the super call. The response command runs on the UI thread against
     * the activity passed in, not this screen's context.
     */
    override fun postApi(activity: Activity?, options: String?) {

        super.postApi(activity, options)
        val apiOptions = JSON.parseObject(options)
        if (apiOptions != null) {
            val url = apiOptions.getString("url")

            doApi(url, object : ApiResult {
                override fun onSuccess(response: String?) {
                    runOnUiThread { Pdu.cmd.run(activity, Pdu.dp.getJsonData(JSON.parseObject(response), "rt.d.cmd")) }
                }
            })
        }
    }


    /**
     * First stage of one-tap login: success moves on to getToken, while failure only logs and
     * posts a toast through runOnUiThread.
     */
    private fun preLogin() {

        RichAuth.getInstance().preLogin(this, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                Log.e("ok", "预登录成功")
                getToken()
            }

            override fun onPreLoginFailure(errorMsg: String) {
                Log.e("ok", "预登录失败:" + errorMsg)
                runOnUiThread { Toast.makeText(this@LoginActivity, "一键登录失败", Toast.LENGTH_SHORT).show() }

            }
        })
    }


    /**
     * Styles the SDK's authorization page from theme colors, adds the user-agreement link from the
     * data provider and hides the switch option, then asks the SDK for a token. On success, the
     * token and carrier go to getPhoneNumberFromTencent; failure shows a toast, and choosing
     * another login way only logs.
     */
    private fun getToken() {
        val builder = UIConfigBuild.Builder()
        builder.setOauthLogo(R.mipmap.ic_launcher)
        builder.setRootBg(R.drawable.rich_oauth_root_bg)
        builder.setNavBgColor(Theme.instance().color(R.color.appBar))
        builder.setNavText("登录")
        builder.setNavBack(R.drawable.umcsdk_return_nowbg)
        builder.setNavTextColor(Theme.instance().color(R.color.common333))
        builder.setLoginBtnBg(R.drawable.selector_button_cucc)
        builder.setLoginBtnText("本机号码一键登录")
        builder.setLoginBtnWidth(360)
        builder.setLoginBtnHight(40)
        builder.setLoginBtnTextColor(Theme.instance().color(R.color.appBar))
        builder.setSwitchText("使用其他登录方式")
        builder.setSwitchTextColor(Theme.instance().color(R.color.common666))
        builder.setSwitchIsHide(true)
        builder.setProtocol("用户协议", Pdu.dp.get("c.other.agree.reg_url"))
        // The agreement is preselected on the SDK page, independent of the checked flag on this
        // screen.
        builder.setProtocolSelected(true)
        builder.setPrivacyColor(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common999))
        val uiConfig = builder.build()




        RichAuth.getInstance().login(this, object : TokenCallback {
            override fun onTokenSuccessResult(token: String, carrier: String) {
                RichLogUtil.e("token:$token")
                //获取token成功，执行验证逻辑
                getPhoneNumberFromTencent(token, carrier)

            }

            override fun onTokenFailureResult(error: String) {
                RichLogUtil.e("token获取失败获取失败$error")
                Toast.makeText(this@LoginActivity, "一键登录失败", Toast.LENGTH_SHORT).show()
            }

            override fun onOtherLoginWayResult() {
                RichLogUtil.e("使用其他方式登录")
            }
        }, uiConfig)
    }

    /**
     * Exchanges the carrier token for the phone number. The request carries a SHA-256 sign over a
     * string made of the app key, a random value and the time in seconds, and the same random and
     * time values are sent alongside it.
     */
    private fun getPhoneNumberFromTencent(token: String, carrier: String) {
        var phoneNumberNet = PhoneNumberNet(this)
        phoneNumberNet.setOnPhoneNumberListener(object : PhoneNumberNet.OnPhoneNumberListener {
            override fun onPhoneNumberSuccess(phoneNumber: String) {
                // 使用获取到的号码登录，运营商 token 交服务端核验
                authLogin(phoneNumber, token, carrier)
            }

            override fun onPhoneNumberFailure(error: String) {
                RichLogUtil.e("获取号码失败: $error")

                runOnUiThread {
                    Toast.makeText(this@LoginActivity, "获取号码失败:$error", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // nextInt(999999999) yields 0 to 999999998 as a decimal string; the time is whole seconds,
        // so 1234567 ms becomes 1234.
        var random =  Random().nextInt(999999999).toString()
        var currentTime = System.currentTimeMillis() / 1000
        var sign = SHA256Util.getSHA256StrJava("appkey=YOUR_APP_KEY&random=$random&time=$currentTime")
        phoneNumberNet.getPhoneNumber("https://yun.tim.qq.com/v5/rapidauth/validate", token, carrier, "YOUR_SDK_APP_ID", sign, random, currentTime)
    }

    /**
     * Final step of one-tap login: posts mobile, token and carrier, then, like the other login
     * paths, runs rt.d.cmd from the response.
     */
    fun authLogin(mobile: String, token: String, carrier: String) {

        var options = HashMap<String, String>()
        options.put("mobile", mobile)
        options.put("token", token)
        options.put("carrier", carrier)

        // 触发请求
        doApi("portal/loginTokenVerify", JSON.toJSONString(options), object : ApiResult {
            override fun onSuccess(response: String?) {
                // 执行返回的 cmd
                Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(response), "rt.d.cmd"))
            }
        })
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Starts preLogin only when the granted list is at least as long as perms, meaning the
        // single phone-state permission was granted; a denial goes to the empty
        // onPermissionsDenied.
        if (perms.size >= this.perms.size) {
            preLogin()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun reload(options: String?) {

    }

    /**
     * reload and these ApiCallBack methods do nothing here; this screen handles its responses
     * through the ApiResult objects passed to each doApi call.
     */
    override fun onResponse(response: String?, isUpdated: Boolean) {

    }

    override fun onError(result: String?) {

    }

}
