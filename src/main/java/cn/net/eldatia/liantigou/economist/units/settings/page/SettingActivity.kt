/*
 * Shows the settings screen: an app name and version header, a theme-coloured update button, a
 * list of setting rows, and a sign-out button. The view model and row adapter are created in
 * initData and attached to the list in initView. onConstructUnitData then loads the view model,
 * fills the title and rows, and wires every click handler. Row clicks are dispatched on each row's
 * type string: they open another page, copy the client code, check for upgrades, or run the row's
 * command.
 */
package cn.net.eldatia.liantigou.economist.units.settings.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.settings.Settings
import cn.net.eldatia.liantigou.economist.units.settings.adapter.SettingLineButtonAdapter
import cn.net.eldatia.liantigou.economist.units.settings.viewmodel.SettingViewModel
import cn.net.eldatia.liantigou.economist.utils.KeyboardUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.dialog.HAlertDialog

import com.allen.library.SuperButton
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.tencent.bugly.beta.Beta
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class SettingActivity : BaseActivity() {
    /**
     * Assigned in initData and read in onConstructUnitData; reading it earlier throws because it
     * is lateinit.
     */
    lateinit var viewModel: SettingViewModel
    /**
     * Also assigned in initData; initView attaches it to the list, so initData must run before
     * initView.
     */
    lateinit var adapter: SettingLineButtonAdapter

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_setting
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // Both lookups fetch the same RecyclerView; the layout manager is set before the adapter.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        // 使用PackageManager获取包信息
        val packageManager = packageManager
        // Flags of 0 request no extra package details; only the label and versionName are read
        // below.
        val packageInfo = packageManager.getPackageInfo(application.packageName, 0)
        // 获取
        // AndroidManifest.xml文件中的android:lable属性
        val appName = packageInfo.applicationInfo.loadLabel(packageManager).toString()
        val version = packageInfo.versionName

        //获取app名称和版本号
        findViewById<TextView>(R.id.tv_app_name).text = appName
        // The header shows the string "Version " followed by versionName, so version 2.1 reads
        // "Version 2.1".
        findViewById<TextView>(R.id.tv_app_version).text = "Version $version"

        findViewById<SuperButton>(R.id.tc_update)
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()

    }

    override fun reload(options: String?) {

    }

    override fun initData(bundle: Bundle?) {
        viewModel = SettingViewModel()
        adapter = SettingLineButtonAdapter(context)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // Clearing first means a repeated onConstructUnitData replaces the rows instead of
        // appending a second copy of the buttons.
        adapter.clear()
        adapter.addAll(viewModel.buttons)
        // Dispatch on the button's type; unknown types do nothing.
        adapter.setOnItemClickListener { position ->
            when (adapter.getItem(position).type) {
                "feedback" -> routeHelper.forward(FeedbackActivity::class.java)
                "client_type" -> {
                    // The client code goes to the clipboard before the confirmation alert opens.
                    KeyboardUtil.clip(context, Pdu.getClientCode(context))
                    Alert.open("已复制到粘贴板")
                }
                "upgrade" -> {
                    // If Beta.getUpgradeInfo() is still null right after the check, the user is
                    // told there is no upgrade information.
                    Beta.checkUpgrade()
                    //可以通过Beta.getUpgradeInfo是否为空来判断是否有更新信息
                    if (Beta.getUpgradeInfo() == null) {
                        Alert.open("暂无升级信息")
                    }
                }
                "webview" -> {
                    // Only webview rows pass their own cmd string to Pdu.cmd.run; the other types
                    // ignore cmd.
                    Pdu.cmd.run(context, adapter.getItem(position).cmd)
                }
                "password" -> routeHelper.forward(UpdatePasswordActivity::class.java)
                else -> {
                }
            }
        }

        // The header button repeats the same upgrade check and alert as the "upgrade" row.
        findViewById<SuperButton>(R.id.tc_update).setOnClickListener {
            Beta.checkUpgrade()
            //可以通过Beta.getUpgradeInfo是否为空来判断是否有更新信息
            if (Beta.getUpgradeInfo() == null) {
                Alert.open("暂无升级信息")
            }
        }

        findViewById<TextView>(R.id.btn_sign_out).setOnClickListener {
            HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认退出当前账号？")
                    .setSubmitButton("安全退出") { dialog ->
                        doApi(false, "settings/loginOut", object : ApiResult {
                            public override fun onSuccess(s: String?) {
                                Pdu.cmd.run(context, "openUnit://portal")
                            }
                        })
                    }
                    .build()
                    .show()
        }
    }
}
