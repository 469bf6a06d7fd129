/*
 * Plays a live stream in an IjkPlayerView and shows tabbed content below it. Once the unit data is
 * constructed, it posts the id and type from the unit's param to "study/baseInfo". It builds one
 * tab per returned label, then starts the player at the saved position. A PhoneReceiver registered
 * in initData pauses and resumes playback around phone calls until onDestroy unregisters it. Key,
 * back and configuration events go to the player first.
 */
package cn.net.eldatia.liantigou.economist.units.study.page

import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.base.WebFragment
import cn.net.eldatia.liantigou.economist.model.IntroBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.receiver.PhoneReceiver
import cn.net.eldatia.liantigou.economist.units.study.Study
import cn.net.eldatia.liantigou.economist.units.study.helper.TIMHelper
import cn.net.eldatia.liantigou.economist.units.study.model.StudyBaseBean
import cn.net.eldatia.liantigou.economist.units.study.model.UnitParam
import cn.net.eldatia.liantigou.economist.units.study.viewmodel.StudyViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import com.alibaba.fastjson.JSON
import com.androidkun.xtablayout.XTabLayout
import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import java.util.HashMap
import rx.Subscriber

class LiveStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {

    /**
     * Checked in onDestroy; it is unsubscribed there only if it is set and still subscribed.
     */
    private var subscriber: Subscriber<Long>? = null


    /**
     * Like viewModel and adapter, this is assigned in initData; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var unitParam: UnitParam


    lateinit var viewModel: StudyViewModel

    override fun unitInstance(): BaseUnit = Study()

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun bindLayout(): Int {
        //视频全屏处理
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this)
        return R.layout.activity_live_study
    }

    override fun loadingTarget(): View? {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // baseUnit.param is a JSON string; its id and type become the body of the baseInfo
        // request.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        // Listens for phone state changes and outgoing calls so the player can react through
        // isCallState.
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)

    }

    /**
     * Set in initData and registered there; onDestroy unregisters it, so it must not be replaced
     * in between.
     */
    var receiver: PhoneReceiver? = null

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        val colors = intArrayOf(
                Theme.instance().color(R.color.white),
                ThemeShapeUtils.getTranColor(R.color.white, 0.8f)
        )
        // Android picks the first matching state set. The empty set matches everything, so it must
        // stay last; otherwise selected tabs would also get the 0.8 translucent white.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))
        findViewById<IjkPlayerView>(R.id.player_view).init()
                .isLive(true)
                .setMediaQuality(1)
                .setThemeColor(Theme.instance().color(R.color.primary))
        // The player's own back arrow routes backward directly and does not pass through
        // onBackPressed below.
        findViewById<IjkPlayerView>(R.id.player_view).setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }
        })
    }

    /**
     * isServer and unitData are not used; every call loads the view model and refetches from the
     * API.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadFromApi()
    }

    fun loadFromApi() {

        // The loading callback stays until the response swaps it for success or timeout.
        loadService.showCallback(LoadingCallback::class.java)
        val map = HashMap<String, String>()

        map["id"] = unitParam.id
        map["type"] = unitParam.type

        doApi("study/baseInfo", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Log.e("ok", " baseInfo result= " + result)
                // The label list and base info sit under the "rt.d.data" path of the response.
                val data = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")

                val studyBaseBean = JSON.parseObject(data, StudyBaseBean::class.java)
                viewModel.studyBase = studyBaseBean

                findViewById<TextView>(R.id.tv_name).text = studyBaseBean.base.name

                // Clearing first keeps a repeated load from appending duplicate tabs.
                adapter.clear()
                studyBaseBean.label.forEach { json ->
                    val obj = JsonUtil.toJSONObject(json)
                    if (obj != null) {
                        if (TextUtils.equals(obj.getString("type"), "chatroom")) {
                            val chatRoom = JSON.parseObject(json, StudyBaseBean.ChatRoom::class.java)
                            adapter.add(LiveChatRoomFragment.newInstance(chatRoom.data), chatRoom.name)
                            TIMHelper.init(context, chatRoom.data)
                            // The name is copied into a local so the listener closure keeps this
                            // label's name.
                            val chatRoomName = chatRoom.name
                            TIMHelper.getInstance().refreshGroupNumber()
                            // TIMHelper holds one listener, so a later chatroom label replaces an
                            // earlier one.
                            TIMHelper.getInstance().setOnGroupMemberChangedListener(object :
                                    TIMHelper.OnGroupMemberChangedListener {
                                override fun onChanged(memberCount: Long) {
                                    // This always writes to the first tab; for example, name
                                    // "Chat" with 25 members gives "Chat (25)".
                                    findViewById<XTabLayout>(R.id.tabLayout).getTabAt(0)!!.text = chatRoomName + " (" + memberCount + ")"
                                }

                            })

                        } else {
                            val intro = JSON.parseObject(json, IntroBean::class.java)
                            adapter.add(WebFragment.newInstance(intro), intro.name)
                        }
                    }
                }

                findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
                findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
                // The limit equals the tab count, so every page stays alive while the user
                // switches tabs.
                findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))

                // Resetting clears the previous stream before the new title and source are applied
                // on a reload.
                findViewById<IjkPlayerView>(R.id.player_view).reset()
                findViewById<IjkPlayerView>(R.id.player_view).setTitle(studyBaseBean.base.name)
                        .setVideoSource(null, studyBaseBean.base.url, studyBaseBean.base.sd_url, null, null)
                        .start()
                // The stored progress is scaled by 1000 before seeking; a process of 90 seeks to
                // 90000.
                findViewById<IjkPlayerView>(R.id.player_view).seekTo(studyBaseBean.base.process * 1000)

                loadService.showSuccess()
            }

            // Any failure, not only a timeout, shows the timeout callback.
            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun reload(options: String?) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The player relayouts itself for full-screen or portrait on rotation.
        findViewById<IjkPlayerView>(R.id.player_view).configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 音量键优先交给播放器处理
        return if (findViewById<IjkPlayerView>(R.id.player_view).handleVolumeKey(keyCode)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // 播放器未处理返回键时才退出页面
        if (findViewById<IjkPlayerView>(R.id.player_view).onBackPressed()) {
            return
        }
        super.onBackPressed()
    }


    override fun onDestroy() {
        if (subscriber != null) {
            if (!subscriber!!.isUnsubscribed) {
                subscriber!!.unsubscribe()
            }
        }
        super.onDestroy()
        // The player is released after super.onDestroy, then the receiver is unregistered and told
        // to stop listening.
        findViewById<IjkPlayerView>(R.id.player_view).onDestroy()
        unregisterReceiver(receiver)
        receiver?.stopListening()

    }


    /**
     * A true value means a call is active and pauses playback; false resumes it with start.
     */
    override fun isCallState(call: Boolean) {
        if (call) {
            findViewById<IjkPlayerView>(R.id.player_view).onPause()
        } else {
            findViewById<IjkPlayerView>(R.id.player_view).start()
        }
    }
}
