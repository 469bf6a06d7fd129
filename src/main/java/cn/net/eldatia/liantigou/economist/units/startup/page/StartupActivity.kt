package cn.net.eldatia.liantigou.economist.units.startup.page

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.startup.Startup
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.UmengHelper
import cn.net.eldatia.liantigou.economist.utils.jpush.JPushHelper
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel

import com.arialyy.aria.core.Aria
import com.zzhoujay.richtext.RichText

import kotlinx.android.synthetic.main.activity_startup.*

/**
 * Splash page: asks the backend what to show at start (startup/init), which also brings the
 * configuration into the data pool, then runs the command it answers with: the guide on a first
 * run, the login page, or the main tabs.
 */
class StartupActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Startup()

    override fun bindLayout(): Int = R.layout.activity_startup

    override fun initData(bundle: Bundle?) {
        // Opened once per start, after consent: the libraries MainPage sets up on a restore.
        ThemeModel.init(context)
        Aria.init(this)
        UmengHelper.initShare(context)
        JPushHelper.getInstance(context).initJpush()
        RichText.initCacheDir(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tv_status.setOnClickListener { start() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun doBusiness() {
        start()
    }

    private fun start() {
        tv_status.text = "正在启动…"
        doApi(false, "startup/init", null, object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                Pdu.cmd.run(activity, JsonUtil.getJsonData(result, "rt.d.cmd"))
            }

            override fun onError(error: String?) {
                tv_status.text = "${error ?: "启动失败"}，点击重试"
            }
        })
    }

    override fun reload(options: String?) {
        start()
    }
}
