/*
 * Plays one audio lesson and shows its description tabs. The lesson's base info is loaded from
 * "study/baseInfo", and the listening position is saved locally as the audio plays. initData sets
 * up the view model, the pager adapter, the unit parameters and the phone-state receiver. initView
 * themes the widgets and builds the player. onConstructUnitData then calls loadFromApi, which
 * fills the tabs, starts the audio and seeks it to the saved second. A 5-second tick writes the
 * current playback second into a cached structure at curSubmitProgressPath, keyed by the lesson
 * id. onDestroy stops the tick, the player and the receiver.
 */
package cn.net.eldatia.liantigou.economist.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.base.WebFragment
import cn.net.eldatia.liantigou.economist.model.IntroBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.receiver.PhoneReceiver
import cn.net.eldatia.liantigou.economist.units.course.page.CourseLogFragment
import cn.net.eldatia.liantigou.economist.units.study.Study
import cn.net.eldatia.liantigou.economist.units.study.model.StudyBaseBean
import cn.net.eldatia.liantigou.economist.units.study.model.UnitParam
import cn.net.eldatia.liantigou.economist.units.study.viewmodel.StudyViewModel
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import cn.net.eldatia.liantigou.economist.widget.player.MediaPlayerHelper

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.androidkun.xtablayout.XTabLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.util.concurrent.TimeUnit

import rx.Subscriber
import rx.schedulers.Schedulers

class VoiceStudyActivity : BaseActivity (), PhoneReceiver.PausePhoneListener {

    lateinit var viewModel: StudyViewModel
    /**
     * Parsed from baseUnit.param in initData. It supplies the id and type for the request and
     * productNo for each saved progress entry.
     */
    lateinit var unitParam: UnitParam
    /**
     * Built in initView. onDestroy calls player.stop(), so initView must have run before the
     * activity is destroyed.
     */
    lateinit var player: MediaPlayerHelper
    lateinit var adapter: FragmentTitlePagerAdapter
    var receiver:PhoneReceiver? = null

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    /**
     * loadFromApi reads unitParam and adapter, so these lateinit fields must be set before it
     * runs.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
        receiver = PhoneReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PHONE_STATE")
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        // The listener is attached after registration. Any broadcast that arrives in between has
        // no listener to call.
        registerReceiver(receiver, intentFilter)
        receiver?.setPausePhoneListener(this)
    }

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_voice_study
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // Android uses the first state set that matches. The empty array matches any state, so
        // selected tabs get common333 and all other tabs get common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected),
                intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        val colorStateList = ColorStateList(states, colors)
        findViewById<XTabLayout>(R.id.tabLayout)
                .setTabTextColors(colorStateList)

        findViewById<ImageView>(R.id.btn_start).background = ThemeShapeUtils.getCircle(R.color.common333)
        player = MediaPlayerHelper(findViewById(R.id.seekBar),
                findViewById(R.id.btn_start),
                findViewById(R.id.btn_back_15),
                findViewById(R.id.btn_advance_15),
                findViewById(R.id.tv_seek_progress),
                findViewById(R.id.tv_seek_max)
        )

        // PorterDuff SRC makes each layer draw the filter colour instead of its own colour, so the
        // theme colours show without blending.
        val progressDraw = findViewById<SeekBar>(R.id.seekBar).progressDrawable as LayerDrawable
        progressDraw.getDrawable(0).setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC) // 背景
        progressDraw.getDrawable(1).setColorFilter(ThemeShapeUtils.getTranColor(R.color.primary, 0.25f), PorterDuff.Mode.SRC) // 缓冲
        progressDraw.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC) // 进度

        findViewById<SeekBar>(R.id.seekBar).thumb.setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)

        // Redraws the seek bar so the new filters on its layers and thumb take effect.
        findViewById<SeekBar>(R.id.seekBar).invalidate()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // load() runs before voice_title is read, so the title comes from the loaded view model.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.voice_title

        loadFromApi()

    }

    fun loadFromApi(){

        // The loading view stays until the request succeeds (showSuccess) or fails
        // (TimeoutCallback).
        loadService.showCallback(LoadingCallback::class.java)

        val param = HashMap<String, String>()
        param["id"] = unitParam.id
        param["type"] = unitParam.type

        doApi("study/baseInfo", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onError(error: String?) {

                loadService.showCallback(TimeoutCallback::class.java)
            }

            override fun onSuccess(result: String?) {
                val json = JSON.parseObject(result)

                // The lesson payload sits at the nested path rt.d.data of the response.
                val data = Pdu.dp.getJsonData(json, "rt.d.data")

                val base = JSON.parseObject(data, StudyBaseBean::class.java)

                // studyBase must be set before initProgressTask. That method reads base.id and may
                // overwrite base.process with a cached value.
                viewModel.studyBase = base
                initProgressTask()

                findViewById<TextView>(R.id.tv_name).text = base.base.name

                // Clearing first means a repeated load rebuilds the tabs instead of adding them
                // twice.
                adapter.clear()

                // The course log tab is added only when buildProduct() returns non-null. It goes
                // first, titled with viewModel.source, and every label tab follows it.
                if (unitParam.buildProduct() != null) {
                    val product = unitParam.buildProduct()
                    val id = unitParam.id
                    val type = unitParam.type
                    adapter.add(CourseLogFragment.newInstance(product, id, type), viewModel.source)
                }

                base.label.forEach {
                    val bean = JSON.parseObject(it, IntroBean::class.java)
                    adapter.add(WebFragment.newInstance(bean), bean.name)
                }
                findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
                findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
                // The limit equals the page count, so every tab stays alive. For example, one log
                // tab plus three labels gives a limit of 4.
                findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))

                player.playUrl(base.base.url)
                player.setHelperPreparedListener(object : MediaPlayerHelper.HelperPreparedListener{
                    override fun onPrepared(mediaPlayer: MediaPlayer?) {
                        // Once prepared, playback starts, then the 5-second tick begins, then the
                        // player seeks to the saved second. process is in seconds and seekTo takes
                        // milliseconds, so a process of 95 seeks to 95000.
                        mediaPlayer!!.start()

                        interval().subscribe(subscriber)

                        player.mediaPlayer.seekTo(base.base.process * 1000)
                    }
                })
                ImageLoad.loadRound(context, findViewById(R.id.iv_cover), base.base.img)
                // The cover is hidden when the audio url is null or empty.
                findViewById<ImageView>(R.id.iv_cover).visibility = if (base.base.url.isNullOrEmpty()) View.GONE else View.VISIBLE
                loadService.showSuccess()
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Created by initProgressTask and subscribed to interval() once the player is prepared. It is
     * cleared in onDestroy.
     */
    private var subscriber : Subscriber<Long>? = null

    override fun onDestroy() {
        // Unsubscribing before teardown keeps a tick from reading the player after it has been
        // stopped.
        if (subscriber != null && !subscriber!!.isUnsubscribed) {
            subscriber!!.unsubscribe()
        }
        super.onDestroy()
        player.stop()
        unregisterReceiver(receiver)
        receiver?.stopListening()
    }

    /**
     * Any previous subscriber is dropped first. A cached "times" for this lesson id then replaces
     * the server's process value, so playback resumes from the last locally saved second.
     */
    private fun initProgressTask(){
        subscriber?.unsubscribe()
        var json = Pdu.dp.get(viewModel.curSubmitProgressPath)
        if (!TextUtils.isEmpty(json)) {
            val cached = JsonUtil.toJSONObject(json)
            val datas = cached.getJSONObject("datas")
            // This is null when the cache has no entry for this lesson. In that case the server's
            // process value is kept.
            val studyData = datas.getJSONObject(viewModel.studyBase.base.id)
            if (studyData != null) {
                viewModel.studyBase.base.process = studyData.getIntValue("times")
            }
        }
        subscriber = object : Subscriber<Long>() {
            // Each tick writes the playback position in whole seconds. For example,
            // currentPosition 63500 ms is stored as times 63.
            override fun onNext(t: Long?) {
                var json = Pdu.dp.get(viewModel.curSubmitProgressPath)
                // With no cache yet, the whole structure is built from scratch. It has action
                // "submit_look_time" and a datas map holding only this lesson's entry.
                if (TextUtils.isEmpty(json)) {
                    val structure: MutableMap<String, Any> = HashMap()
                    val datas: MutableMap<String, Any> = HashMap()
                    val studyData: MutableMap<String, Any> = HashMap()
                    structure["action"] = "submit_look_time"
                    studyData["type"] = "voice"
                    studyData["times"] = player.mediaPlayer.currentPosition / 1000
                    studyData["item_no"] = unitParam.productNo
                    datas[viewModel.studyBase.base.id] = JSONObject(studyData)
                    structure["datas"] = JSONObject(datas)
                    Pdu.dp[viewModel.curSubmitProgressPath] = JSONObject(structure)
                } else {
                    // With an existing cache, only this lesson's entry in datas is replaced. The
                    // action and the entries of other lessons are kept as they were.
                    val cached = JsonUtil.toJSONObject(json)
                    val datas = cached.getJSONObject("datas")
                    val studyData: MutableMap<String, Any> = HashMap()
                    studyData["type"] = "voice"
                    studyData["item_no"] = unitParam.productNo
                    studyData["times"] = player.mediaPlayer.currentPosition / 1000
                    datas[viewModel.studyBase.base.id] = JSONObject(studyData)
                    Pdu.dp[viewModel.curSubmitProgressPath] = cached
                }
            }

            // Completion and errors of the tick stream are ignored.
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {

            }
        }
    }

    /**
     * The first tick arrives after 5 seconds and then one every 5 seconds. observeOn makes onNext
     * run on the IO scheduler rather than the main thread.
     */
    internal fun interval(): rx.Observable<Long> {
        return rx.Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
    }

    /**
     * Left empty, so call-state changes reported by the receiver have no effect here.
     */
    override fun isCallState(call: Boolean) {

    }

    /**
     * Left empty, so a reload request does not fetch the lesson again.
     */
    override fun reload(options: String?) {

    }
}
