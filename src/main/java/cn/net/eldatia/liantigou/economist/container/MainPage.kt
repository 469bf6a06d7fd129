/*
 * Hosts the app's main tabbed screen. initData runs one-time setup of Pdu and other libraries
 * while Pdu.dp is still null, then picks the tab configuration from the launch bundle or the data
 * store. initView hands that JSON to structureUI, which builds one ControlTab and one fragment per
 * displayed entry inside viewPager, and doBusiness then runs the startup side work. Tab selection
 * goes through locationFragment, which matches a BaseUnit's unitKey against the adapter's
 * fragments. Location is fetched only once every permission in perms is held, and each fix is
 * written into a Pdu submit queue.
 */
package cn.net.eldatia.liantigou.economist.container

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseMainActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.pdu.utils.AtyManager
import cn.net.eldatia.liantigou.economist.pdu.utils.LifeDialogHelper
import cn.net.eldatia.liantigou.economist.pdu.utils.RegisterGiftHelper
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.course_list.page.CourseListFragment
import cn.net.eldatia.liantigou.economist.units.course_list.page.NewsFragment
import cn.net.eldatia.liantigou.economist.units.course_list.page.StoresFragment
import cn.net.eldatia.liantigou.economist.units.course_list.page.UserCenterFragment
import cn.net.eldatia.liantigou.economist.units.home.page.HomeFragment
import cn.net.eldatia.liantigou.economist.utils.BDLocationHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.PackageUtils
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.UmengHelper
import cn.net.eldatia.liantigou.economist.utils.jpush.JPushHelper
import cn.net.eldatia.liantigou.economist.utils.permission.PermissionUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel
import cn.net.eldatia.liantigou.economist.widget.ControlGroup
import cn.net.eldatia.liantigou.economist.widget.ControlTab
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentPagerAdapter

import com.alibaba.fastjson.JSONObject
import com.arialyy.aria.core.Aria
import com.baidu.location.BDLocation
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import com.zzhoujay.richtext.RichText

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.schedulers.Schedulers

class MainPage : BaseMainActivity(),
        EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only in structureUI, so any read of it must come after initView has built the tabs
     * from a non-empty config.
     */
    private lateinit var adapter: FragmentPagerAdapter
    /**
     * Raw JSON array text describing the tabs; the bundle value wins, and the stored value under
     * c.container.main is the fallback.
     */
    private var container_config: String? = null
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always falls outside the 2000 ms window.
     */
    var startTime: Long = 0
    var appName = ""
    /**
     * All four must be granted before getLocation runs, both at start-up and in
     * onPermissionsGranted.
     */
    var perms = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
    var READ_PHONE_STATE_CODE = 0
    override fun bindLayout(): Int {
        StatusBarHelper.setStatusBar(this, -101)
        return R.layout.activity_main
    }

    override fun initData(bundle: Bundle?) {
        // Pdu.dp doubles as the marker for one-time setup: while it is null, Pdu, the theme models
        // and the other libraries are initialized, and an instance created after dp is set skips
        // all of them.
        if (Pdu.dp == null) {
            Pdu.init(applicationContext, "a_3.0.0.0", PackageUtils.getPackageName(this) + ".units")
            Theme.init(context)
            ThemeModel.init(context)
            Aria.init(this)
            UmengHelper.initShare(context)
            JPushHelper.getInstance(context).initJpush()
            RichText.initCacheDir(context)
        }
        container_config = bundle?.getString("container_config")
        // An empty string is treated like a missing value, so the stored configuration is used
        // instead.
        if (container_config.isNullOrEmpty()) {
            container_config = Pdu.dp.get("c.container.main")
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // With no config, nothing is built and adapter stays unassigned.
        if (!TextUtils.isEmpty(container_config)) {
            structureUI(container_config!!)
        }
        StatusBarHelper.setDarkStatusIcon(this, true)
        controlGroup.setOnTabSelectListener(object : ControlGroup.OnTabSelectListener {
            override fun onTabSelect(tab: ControlTab, position: Int) {

            }
        })
        appName=resources.getString(R.string.app_name)
        // If any permission is missing, all four are requested with one rationale message; the
        // answer comes back through onRequestPermissionsResult to the callbacks below.
        if (!EasyPermissions.hasPermissions(this,*perms)) {
            EasyPermissions.requestPermissions(this, "使用${appName}需要获取您的位置信息、设备信息和设备存储权限",READ_PHONE_STATE_CODE, *perms)
        } else {
            getLocation()
        }
    }

    override fun doBusiness() {
        initTencentIM()
        LifeDialogHelper.getInstance().update()
        //----------------------极光推送动态配置---------------------------------------------------------
        val group = JsonUtil.toJSONArray(Pdu.dp.get("p.user.profile.group"), String::class.java)
        if (group == null || group.isEmpty()) {
            JPushHelper.getInstance(this).setAlias(Pdu.dp.get("p.user.profile.uniquecode"), LinkedHashSet<String>())
        } else {
            JPushHelper.getInstance(this).setAlias(Pdu.dp.get("p.user.profile.uniquecode"), group.toSet())
        }

        // Both dialogs open about 1000 ms later from a timer scheduled on io, and each switches
        // back to the UI thread before touching views.
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe {
            runOnUiThread {
                LifeDialogHelper.getInstance().open(this)
            }
        }
        // A cmd in the launching intent is run once; overwriting it with an empty string stops a
        // later doBusiness on the same intent from running it again.
        val cmd = intent.getStringExtra("cmd")
        if (!cmd.isNullOrEmpty()) {
            Pdu.cmd.run(this, cmd)
            intent.putExtra("cmd", "")
        }

        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe {
            runOnUiThread {
                RegisterGiftHelper.getInstance(this).open()
            }
        }
    }

    /**
     * perms here holds the permissions just granted; location starts only when its size reaches
     * this.perms' size. Example: granting 3 of the 4 gives 3 < 4, so nothing starts.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (perms.size >= this.perms.size) {
            getLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Forwards the system result to EasyPermissions, which dispatches it to onPermissionsGranted
     * or onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 显示提示对话框
     */
    private fun showPermissionDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用$appName" + "需要获取唯一设备号,为了确保您的正常使用，" +
                "请前往开启")
        builder.setPositiveButton("确认打开") { dialog, _ ->
            dialog.dismiss()
            // toPermissionSetting may throw NoSuchFieldException or IllegalAccessException; both
            // are only printed, and the dialog is already dismissed.
            try {
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        // The dialog can't be closed by back or by touching outside, so the button is the only way
        // out.
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun reload(options: String?) {

    }

    /**
     * Base handling runs first, then the pager and tab strip move to the fragment matching the
     * unit.
     */
    override fun changeFragment(baseUnit: BaseUnit?) {
        super.changeFragment(baseUnit)
        locationFragment(baseUnit)
    }

    private fun locationFragment(baseUnit: BaseUnit?) {
        // Kept on the activity so structureUI can reapply the same unit after rebuilding the tabs.
        this.baseUnit = baseUnit
        // A null unit selects the first tab.
        if (null == baseUnit) {
            viewPager.setCurrentItem(0)
            controlGroup.getTab(0).setCheck(true)
            return
        }
        // Position stays 0 when no fragment's unitKey matches; with duplicate keys the loop keeps
        // the last match. Example: keys [home, news, news] with unit news gives 2.
        var position = 0
        for (i in 0 until adapter.fragments.size) {
            if (null != adapter.fragments[i].baseUnit) {
                if (TextUtils.equals(adapter.fragments[i].baseUnit.unitKey, baseUnit.unitKey)) {
                    position = i
                }
            }
        }
        // The unit is handed to the chosen fragment before the page is shown.
        adapter.getItem(position).setBaseUnit(baseUnit)
        viewPager.setCurrentItem(position)
        controlGroup.getTab(position).setCheck(true)
    }

    override fun onBackPressed() {
        // A second press within 2000 ms finishes all activities and ends the process 300 ms later;
        // otherwise the time is recorded and a hint is shown. Example: presses at t and t+1500
        // exit, presses at t and t+2500 only show the hint again.
        if (System.currentTimeMillis() - startTime < 2000) {
            AtyManager.getInstance().finishAllActivity()
            Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe {
                System.exit(0)
            }
        } else {
            startTime = System.currentTimeMillis()
            Alert.open("再按一次退出")
        }
    }

    private fun structureUI(configStr: String) {
        // Existing tabs are cleared so a rebuild doesn't append to the old strip.
        controlGroup.clear()
        val list = ArrayList<BaseUnitFragment>()
        val config = JsonUtil.toJSONArray(configStr)
        // Config text that can't be parsed as an array closes the activity.
        if (null == config) {
            finish()
            return
        }
        // Each array element is an object whose keys name tabs, and one element may hold several
        // keys. Array order sets tab order, and each tab and its fragment are added in the same
        // step, so index i matches in controlGroup and list.
        for (i in 0 until config.size) {
            val jsonObject = config.getJSONObject(i)
            for (entry in jsonObject.entries) {
                val key = entry.key
                val value = entry.value
                if (value is com.alibaba.fastjson.JSONObject) {
                    val display = value.getBoolean("display")
                    val label = value.getString("label")
                    value.getString("cmd")
                    // display must be explicitly true; a missing or false flag skips the entry,
                    // and keys outside the five known names are ignored.
                    if (display == true)
                        when (key) {
                            "home" -> {
                                controlGroup.addTab(ControlTab(this).build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_home_normal, R.drawable.ic_main_home_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                                list.add(HomeFragment())
                            }
                            "course_list" -> {
                                controlGroup.addTab(ControlTab(this).build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_course_list_normal, R.drawable.ic_main_course_list_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                                list.add(CourseListFragment())
                            }
                            "stores" -> {
                                controlGroup.addTab(ControlTab(this).build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_stores_normal, R.drawable.ic_main_stores_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                                list.add(StoresFragment())
                            }
                            "news" -> {
                                controlGroup.addTab(ControlTab(this).build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_news_normal, R.drawable.ic_main_news_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                                list.add(NewsFragment())
                            }
                            "user_center" -> {
                                controlGroup.addTab(ControlTab(this).build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_user_center_normal, R.drawable.ic_main_user_center_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)
                                ))
                                list.add(UserCenterFragment())
                            }
                        }
                }
            }
        }
        adapter = FragmentPagerAdapter(this, supportFragmentManager)
        adapter.setFragments(list)
        // The offscreen limit equals the tab count, so every tab's fragment is kept rather than
        // recreated when switching.
        viewPager.setOffscreenPageLimit(list.size)
        viewPager.setScroll(false)
        viewPager.setAdapter(adapter)
        controlGroup.bindViewPager(viewPager)
        // Reapplies the unit set earlier, or selects tab 0 when there is none.
        locationFragment(this.baseUnit)

    }

    fun getLocation() {
        val listener = object : BDLocationHelper.LocationListener {

            override fun getLocation(location: BDLocation) {
                // Each fix opens a new submit-queue tag for all, starts from any request already
                // stored under it, and writes it back with the location fields added.
                val tag = Pdu.dp.newSubmitQueue("all")
                var request = JsonUtil.toJSONObject(Pdu.dp.get(tag))
                val address = HashMap<String,Any>()
                address.put("country",location.country)
                address.put("province",location.province)
                address.put("city",location.city)
                address.put("district",location.district)
                address.put("street",location.street)
                if (request == null) {
                    request = JSONObject()
                }
                request.put("action", "submit_location")
                request.put("longitude", location.longitude)
                request.put("latitude", location.latitude)
                // Coordinates go in as separate fields, while the five address parts are packed
                // into one JSON string under location.
                request.put("location", JSONObject(address).toJSONString())
                Pdu.dp.set(tag, request)
            }

            override fun error(msg: String) {
                // Location errors are only logged; nothing is submitted.
                Logger.e(msg)
            }
        }
        BDLocationHelper(context, listener).start()


    }

    private fun initTencentIM() {
        val appid = Pdu.dp.get("c.other.chat.tencent.appid")
        // A missing or empty appid skips IM setup entirely.
        if (TextUtils.isEmpty(appid)) {
            return
        }
        // parseInt throws NumberFormatException if the stored appid is not an integer.
        val sdkAppId: Int = Integer.parseInt(appid)
        val sdkConfig = TIMSdkConfig(sdkAppId)
                .enableLogPrint(true)  //SDK控制台打印日志的开关
                .setLogLevel(3)// SDK输出日志级别
        // The init result is only logged and does not change what happens next.
        val result = TIMManager.getInstance().init(this, sdkConfig)
        Logger.d("im->$result")
    }
}
