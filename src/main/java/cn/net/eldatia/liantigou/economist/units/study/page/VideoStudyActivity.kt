/*
 * Plays a recorded lesson and builds its tabs from the study/baseInfo answer. initData parses the
 * unit param into UnitParam. onConstructUnitData shows the loading state and requests the lesson
 * by id and type. It then fills the pager with a catalogue tab when a product is found, plus one
 * web tab per label, and starts the player at the saved position. A failed request shows the
 * timeout state.
 */
package cn.net.eldatia.liantigou.economist.units.study.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.base.WebFragment
import cn.net.eldatia.liantigou.economist.model.IntroBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.course.page.CourseLogFragment
import cn.net.eldatia.liantigou.economist.units.download.page.DownloadPrepareActivity
import cn.net.eldatia.liantigou.economist.units.study.Study
import cn.net.eldatia.liantigou.economist.units.study.model.StudyBaseBean
import cn.net.eldatia.liantigou.economist.units.study.model.UnitParam
import cn.net.eldatia.liantigou.economist.units.study.viewmodel.StudyViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON
import com.androidkun.xtablayout.XTabLayout
import com.dl7.player.media.IjkPlayerView

/**
 * Recorded video lesson (study type vod): the player, then the course catalogue and the intro
 * tabs. When the catalogue has videos that may be kept, the cache button opens the download
 * chooser for this course with this lesson ticked.
 */
class VideoStudyActivity : BaseActivity() {
    /**
     * Parsed once from the unit param; its id and productNo feed both the request and the cache
     * button.
     */
    lateinit var unitParam: UnitParam
    /**
     * Its source text names the catalogue tab, and studyBase keeps the last baseInfo answer.
     */
    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Study()

    override fun bindLayout(): Int = R.layout.activity_video_study

    override fun loadingTarget(): View? = findViewById(R.id.loading_target)

    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<IjkPlayerView>(R.id.player_view).init().isLive(false)
        // The player's own back control leaves the page through the route helper.
        findViewById<IjkPlayerView>(R.id.player_view).setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }
        })
        // Passes this course's productNo, and this lesson's id as checkId, to the download
        // chooser.
        findViewById<View>(R.id.btn_cache).setOnClickListener {
            routeHelper.builder().setCls(DownloadPrepareActivity::class.java)
                .addParams("productNo", unitParam.productNo)
                .addParams("checkId", unitParam.id)
                .build().forward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() runs before the request, and source is read later as the catalogue tab title.
        viewModel.load()
        loadService.showCallback(LoadingCallback::class.java)
        // Only id and type are sent; the product fields stay local and are used only to pick the
        // catalogue.
        val param = mapOf("id" to unitParam.id, "type" to unitParam.type)
        doApi("study/baseInfo", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val base = JSON.parseObject(JsonUtil.getJsonData(result, "rt.d.data"), StudyBaseBean::class.java)
                viewModel.studyBase = base
                findViewById<TextView>(R.id.tv_name).text = base.base.name
                // Cleared first, so a second answer rebuilds the tabs instead of adding to them.
                adapter.clear()
                val product = unitParam.buildProduct()
                // A lesson with no productNo, or whose product is not in the pool, gets no
                // catalogue tab, so the label tabs start at index 0.
                if (product != null) {
                    adapter.add(CourseLogFragment.newInstance(product, unitParam.id, unitParam.type), viewModel.source)
                }
                base.label.forEach {
                    // Each label is a separate JSON text parsed into an IntroBean, whose name
                    // becomes the tab title.
                    val bean = JSON.parseObject(it, IntroBean::class.java)
                    adapter.add(WebFragment.newInstance(bean), bean.name)
                }
                val pager = findViewById<NoScrollViewPager>(R.id.viewPager)
                pager.adapter = adapter
                // Keeps every page alive, so switching tabs does not rebuild the catalogue or a
                // web page.
                pager.offscreenPageLimit = adapter.count
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(pager)
                val player = findViewById<IjkPlayerView>(R.id.player_view)
                // Reset before the new source, so a repeated answer does not play over the
                // previous video.
                player.reset()
                player.setTitle(base.base.name).setVideoSource(null, base.base.url, base.base.sd_url, null, null).start()
                // process is multiplied by 1000 for seekTo, so process 95 resumes at 95000.
                player.seekTo(base.base.process * 1000)
                // Success is shown only after the tabs and player are set, so the loading view
                // covers the build.
                loadService.showSuccess()
            }

            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    /** The catalogue tells whether any of its videos may be kept for offline viewing. */
    fun setVideoCache(canCache: Boolean) {
        // GONE takes the button out of the layout, not just out of sight.
        findViewById<View>(R.id.btn_cache).visibility = if (canCache) View.VISIBLE else View.GONE
    }

    override fun reload(options: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player's onDestroy is forwarded from the page, after the base class teardown.
        findViewById<IjkPlayerView>(R.id.player_view).onDestroy()
    }
}
