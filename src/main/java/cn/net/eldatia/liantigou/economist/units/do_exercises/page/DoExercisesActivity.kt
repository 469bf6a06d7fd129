/*
 * Runs one exercise session from a TPConfig that open() stores as JSON under the Pdu key
 * "l.questions.current". initData reads that key back and parses it. initView and
 * onConstructUnitData then give its menus to a horizontal menu adapter, and its action, body and
 * question groups to a ViewPager2 page adapter. The page-change callback keeps the menu bound to
 * the visible item and records indexPosition. Menu taps, the answer sheet, the countdown, back
 * navigation and dragging past the last page all end in SubmitHelper.submit, usually followed by
 * the statistics page and routeHelper.backward(). The config object is shared and mutated by every
 * submit path, and onDestroy clears the stored key.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.PayResultEvent
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.do_exercises.Do_exercises
import cn.net.eldatia.liantigou.economist.units.do_exercises.SubmitHelper
import cn.net.eldatia.liantigou.economist.units.do_exercises.adapter.ExerciseViewAdapter
import cn.net.eldatia.liantigou.economist.units.do_exercises.adapter.ExercisesMenuAdapter
import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.DraftDialog
import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.MoreDialog
import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.SheetDialog
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TNotes
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TPConfig
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestionGroup
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.cover.ExerciseCoverActivity
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.statistics.ExerciseStatisticsActivity
import cn.net.eldatia.liantigou.economist.units.do_exercises.viewmodel.DoExerciseViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.RouteHelper
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel
import cn.net.eldatia.liantigou.economist.widget.dialog.HAlertDialog
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog

import com.lxj.xpopup.XPopup
import com.eldatia.rtk3.app.event.ExercisesEvent

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class DoExercisesActivity : BaseActivity() {
    lateinit var menuAdapter: ExercisesMenuAdapter
    lateinit var doExerciseAdapter: ExerciseViewAdapter
    lateinit var viewModel: DoExerciseViewModel
    private var config: TPConfig = TPConfig()
    /**
     * Guard used only by goReport: it is false while a report submit is in flight or has
     * succeeded, which stops repeated drag callbacks from submitting twice.
     */
    var canSubmit = true
    /**
     * Position of the most recently selected page; onActivityResult attaches a returned note to
     * the item at this index.
     */
    private var indexPosition: Int = 0
    /**
     * Set once by onTimerFinished and never cleared; backTips reads it to choose the forced-submit
     * dialog over a plain submit.
     */
    private var countdownTimeOver: Boolean = false
    /**
     * True only while the user is actively dragging the pager. onPageScrolled uses it so that
     * programmatic setCurrentItem scrolls never trigger the end-of-list action.
     */
    var isDragPage = false

    override fun unitInstance(): BaseUnit = Do_exercises()

    /**
     * Returns early when nothing usable is stored (null, empty or "{}"). In that case config keeps
     * its default TPConfig() instance and SubmitHelper is not initialised.
     */
    override fun initData(b: Bundle?) {
        viewModel = DoExerciseViewModel(this)

        val cfg = Pdu.dp!!.get("l.questions.current")
        if (cfg.isNullOrEmpty() || cfg == "{}") {
            Alert.open("获取题目数据错误")
            finish()
            return
        }
        config = JsonUtil.toJSONObject(cfg, TPConfig::class.java)
        // SubmitHelper receives the same config object that the submit calls below pass again, so
        // later changes such as submit.status are visible to it.
        SubmitHelper.init(config)
    }

    override fun bindLayout(): Int = R.layout.activity_do_exercises

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        StatusBarHelper.setStatusBar(activity, -101)
        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))

        // initView builds the menu from config, so it relies on initData having already replaced
        // the default config. Assigning menuAdapter here is also what lets loadTheme's
        // isInitialized check pass.
        menuAdapter = ExercisesMenuAdapter(context, config)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_menu).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_menu).adapter = menuAdapter

        doExerciseAdapter = ExerciseViewAdapter(context)
        findViewById<ViewPager2>(R.id.viewPager).adapter = doExerciseAdapter

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { backTips() }

        loadTheme()
    }

    override fun loadTheme() {
        super.loadTheme()
        // The base page calls loadTheme before the views exist; initView calls it again.
        if (!::menuAdapter.isInitialized) return
        // Colours come from the ThemeModel singleton, so a theme change in MoreDialog followed by
        // loadTheme() recolours the bars and also rebinds every page through notifyDataSetChanged.
        val colors = ThemeModel.instance().exerciseColors
        findViewById<View>(R.id.view_status_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_app_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_parent).setBackgroundColor(colors.background)
        findViewById<View>(R.id.view_border).setBackgroundColor(colors.divider)

        var btnBack = findViewById<ImageView>(R.id.btn_back)
        ThemeModel.tintImage(btnBack, colors.appBarContent)

        menuAdapter.loadTheme()
        doExerciseAdapter.notifyDataSetChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        if (config.body !== null) {
            doExerciseAdapter.bindTitle(config.body.title)
        }

        // The action, body and question groups are bound before the two requests below because
        // both requests read doExerciseAdapter.questions, which these bindings fill.
        doExerciseAdapter.bindAction(config.action)
        doExerciseAdapter.bindBodyConfig(config.body)
        doExerciseAdapter.bindQuestionGroup(config.questionGroups)
        viewModel.getCollectInfo(doExerciseAdapter.questions, object : ApiResult {
            override fun onSuccess(json: String?) {
                // The response's "rt.d.data" is parsed as a list of strings. After the collect
                // data is bound, the menu is rebound to the current page's item so it reflects
                // that data.
                var data = JsonUtil.toJSONArray(JsonUtil.getJsonData(json, "rt.d.data"), String::class.java)
                doExerciseAdapter.bindCollect(data)
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem))
            }
        })

        //绑定笔记
        viewModel.getAllNotes(doExerciseAdapter.questions, object : ApiResult {
            override fun onSuccess(json: String?) {
                // Unlike the collect response, the notes payload is passed to the adapter as the
                // raw JSON text at "rt.d.data".
                val data = JsonUtil.getJsonData(json, "rt.d.data")
                doExerciseAdapter.bindNotes(data)
            }
        })

        // A zero-delay timer on the io scheduler, followed by runOnUiThread, moves the initial
        // page jump to a later main-thread pass instead of doing it synchronously inside this
        // method.
        Observable.timer(0, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Action1<Long> {
                override fun call(aLong: Long?) {
                    runOnUiThread {
                        if (config.body.locationQuestion != null) {
                            // If getIndex reports no match with a negative value, it is clamped to
                            // page 0. For example, -1 becomes 0.
                            var index = doExerciseAdapter.getIndex(config.body.locationQuestion)
                            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(
                                if (index <= 0) 0 else index,
                                true
                            )
                        } else {
                            // The scan keeps the last matching question. In "analyze" mode that is
                            // the last one whose change flag is false; otherwise it is the last
                            // one with isCheckOptions set. Non-question items are skipped.
                            var position = 0
                            for (i in 0 until doExerciseAdapter.allData.size) {
                                if (doExerciseAdapter.getItem(i) is TQuestion) {
                                    if (config.action == "analyze") {
                                        if (!(doExerciseAdapter.getItem(i) as TQuestion).change) {
                                            position = i
                                        }
                                    } else {
                                        if ((doExerciseAdapter.getItem(i) as TQuestion).isCheckOptions) {
                                            position = i
                                        }
                                    }
                                }
                            }

                            // The pager opens the page after the last match. For example, matches
                            // at 2 and 5 give position 5 and open page 6. A match only at index 0,
                            // or no match at all, leaves page 0.
                            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(if (position > 0) position + 1 else 0, true)
                        }
                    }
                }
            })


        menuAdapter.setOperateListener(object : ExercisesMenuAdapter.OnOperateListener {
            override fun onItemClick(data: TPConfig.Menu?) {
                // A null menu item throws at once rather than falling through the when, which
                // ignores any type string it does not list.
                if (null === data) {
                    throw NullPointerException()
                }

                when (data.type) {
                    "deaft" -> {
                        data.doDraft(context, DraftDialog(context))
                    }
                    "sheet" -> {
                        openSheet(data)
                    }
                    "timer" -> {
                        // The countdown text reports the total and remaining questions from the
                        // adapter, for example "共20道题，还剩3道题未做" when 17 of 20 are done.
                        data.doTimer(context, "共" + doExerciseAdapter.questionCount + "道题，还剩" + doExerciseAdapter.undoCount + "道题未做")
                    }
                    "share" -> {
                        shareQuestion()
                    }
                    "more" -> {
                        // The more-menu receives the current page's item and the menu
                        // RecyclerView. Its callbacks either persist and reapply a theme, rebind
                        // all pages after a font change, or reuse the share and collect paths.
                        data.doMore(
                            context,
                            doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem),
                            findViewById<RecyclerView>(R.id.recycler_menu),
                            config,
                            object : MoreDialog.OnItemClickListener {
                                override fun onThemeClick(style: Int) {
                                    ThemeModel.instance().updateTheme(style)
                                    loadTheme()
                                }

                                override fun onItemClick(item: TPConfig.Menu) {
                                    when (item.type) {
                                        "share" -> {
                                            shareQuestion()
                                        }
                                        "collect" -> {
                                            collectQuestion()
                                        }
                                    }
                                }

                                override fun onFontClick(fontScale: Float) {
                                    doExerciseAdapter.notifyDataSetChanged()
                                }
                            })
                    }
                    "collect" -> {
                        collectQuestion()
                    }
                }
            }

            // After the countdown ends, countdownTimeOver makes backTips show the forced-submit
            // dialog. Answering is disabled, and the dialog has no cancel button, so the only way
            // on is to submit.
            override fun onTimerFinished(data: TPConfig.Menu?) {
                // The flag is set before the UI work is posted, so a back press that arrives
                // before the dialog appears already takes the forced-submit branch.
                countdownTimeOver = true
                runOnUiThread {
                    doExerciseAdapter.enableState(false)
                    HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("考试时间已结束，请提交答案。")
                        .setCancelButton(false)
                        .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog) {
                                // The status is set to 1 before submitting, as in goReport and the
                                // sheet's confirm path; the plain back-navigation submit in
                                // backTips leaves it unchanged.
                                config.submit.status = 1
                                SubmitHelper.submit(
                                    activity,
                                    config,
                                    doExerciseAdapter.questions,
                                    object : ApiResult {
                                        override fun onSuccess(json: String?) {
                                            // The statistics page gets the current config
                                            // serialised again, so it includes the status just
                                            // set; backward() then closes this page.
                                            ExerciseStatisticsActivity.open(
                                                routeHelper,
                                                config.toJson()
                                            )
                                            routeHelper.backward()
                                        }
                                    })
                            }
                        }).build().show()
                }
            }
        })


        findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The menu is told whether the new page is a cover item and is rebound to that
                    // item before indexPosition is updated.
                    menuAdapter.cover(doExerciseAdapter.getItem(position) is TQuestionGroup.Cover)
                    menuAdapter.bindQuestion(doExerciseAdapter.getItem(position))
                    indexPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    isDragPage = state == ViewPager2.SCROLL_STATE_DRAGGING
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                    //在最后一页继续拖动时，进入报告或打开答题卡
                    if (position == doExerciseAdapter.count - 1) {
                        if (isDragPage && positionOffsetPixels == 0) {

                            if (config.action == "analyze") {
                                goReport()
                            } else {
                                // The first configured menu entry is the one used to open the
                                // answer sheet, both here and in onOpenSheet.
                                if (config.menus.get(0) == null) return
                                openSheet(config.menus.get(0))
                            }
                        }
                    }
                }
            })

        doExerciseAdapter.setOnOperateListener(object : ExerciseViewAdapter.OnOperateListener {
            override fun onNext(position: Int, question: TQuestion) {
                // The next page is computed from the question's own index, not from the position
                // argument, so it stays correct even if the two differ.
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(
                    doExerciseAdapter.getIndex(question) + 1,
                    true
                )
            }

            override fun onOpenSheet() {
                if (config.menus.get(0) == null) return
                openSheet(config.menus.get(0))
            }

            override fun onReport() {
                goReport()
            }
        })
    }

    /**
     * canSubmit is cleared before submitting and set back to true only when the submit fails.
     * Repeated drag callbacks, or a second report request, therefore submit only once, and later
     * calls just finish. An "analysis" submit type never submits.
     */
    fun goReport() {
        if (canSubmit && !TextUtils.equals(config.submit.type, "analysis")) {
            canSubmit = false
            config.submit.status = 1
            SubmitHelper.submit(
                activity,
                config,
                doExerciseAdapter.questions,
                object : ApiErrorResult() {
                    override fun onSuccess(json: String?) {
                        ExerciseStatisticsActivity.open(
                            routeHelper,
                            config.toJson()
                        )
                        routeHelper.backward()
                    }

                    // A failed hand-in can be tried again; the answers stay.
                    override fun onError(error: String?) {
                        canSubmit = true
                        Alert.open(error)
                    }
                })
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK is handled. Any other result, including a cancel,
        // leaves the notes untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (null === data) {
                throw NullPointerException()
            }

            val note = data.getSerializableExtra("note") as TNotes
            // The note is attached to the page at indexPosition. The cast assumes that page holds
            // a question.
            val question = doExerciseAdapter.getItem(indexPosition) as TQuestion
            // The user's own note is kept as the single entry at the front. For example, [own A,
            // other B] becomes [new, B], while [other B] becomes [new, B].
            if (question.notes.size > 0) {
                if (question.notes.get(0).self) {
                    question.notes.removeAt(0)
                }
            }

            question.notes.add(0, note)
            doExerciseAdapter.notifyItemChanged(indexPosition)
        }
    }

    override fun reload(options: String?) {

    }

    /**
     * System back goes through backTips, so leaving never skips the commit handling.
     */
    override fun onBackPressed() {
        backTips()
    }

    //返回提示
    fun backTips() {
        // When commit is 1, leaving submits first: after the countdown ends, only through the
        // no-cancel dialog; otherwise directly. In both cases the page closes only when the submit
        // reports success. With any other commit value the page closes at once.
        if (config.commit == 1) {
            if (countdownTimeOver) {
                HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("考试时间已结束，请提交答案。")
                    .setCancelButton(false)
                    .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                        override fun onClick(dialog: HAlertDialog) {
                            config.submit.status = 1
                            SubmitHelper.submit(
                                activity,
                                config,
                                doExerciseAdapter.questions,
                                object : ApiResult {
                                    override fun onSuccess(json: String?) {
                                        routeHelper.backward()
                                    }
                                })
                        }
                    }).build().show()

            } else {
                SubmitHelper.submit(
                    this,
                    config,
                    doExerciseAdapter.questions,
                    object : ApiResult {
                        override fun onSuccess(json: String?) {
                            routeHelper.backward()
                        }
                    })
            }

        } else {
            routeHelper.backward()

        }
    }

    //收藏
    fun collectQuestion() {
        // Only question pages can be collected; a cover or other item on the current page makes
        // this do nothing. shareQuestion applies the same check.
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            var question =
                doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion
            viewModel.collect(question)
        }
    }

    fun shareQuestion() {
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            var question =
                doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion
            XPopup.Builder(context)
                .asCustom(ShareDialog(activity, question))
                .show()
        }
    }

    fun openSheet(menu: TPConfig.Menu) {
        // The sheet is built from the submit type and all question groups. Tapping a question
        // jumps to its page.
        menu.doSheet(
            context,
            config.submit.type,
            config.questionGroups,
            object : SheetDialog.OnOperateListener {
                override fun onItemClick(question: TQuestion?) {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(
                        doExerciseAdapter.getIndex(
                            question
                        ), true
                    )
                }

                override fun onSubmitClick() {
                    // With commit 1, finishing asks for confirmation and shows statistics only
                    // after a successful submit. Otherwise statistics open immediately with no
                    // submit.
                    if (config.commit == 1) {
                        HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认完成答题并提交答案？")
                            .setSubmitButton(
                                "确认",
                                object : HAlertDialog.OnButtonClickListener {
                                    override fun onClick(dialog: HAlertDialog) {
                                        config.submit.status = 1
                                        SubmitHelper.submit(
                                            activity,
                                            config,
                                            doExerciseAdapter.questions,
                                            object : ApiResult {
                                                override fun onSuccess(json: String?) {
                                                    ExerciseStatisticsActivity.open(
                                                        routeHelper,
                                                        config.toJson()
                                                    )
                                                    routeHelper.backward()
                                                }
                                            })
                                    }
                                }).build().show()
                    } else {
                        ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                        routeHelper.backward()
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The check prevents a second register() on repeated resumes, which EventBus would reject
        // for an already-registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Clearing the stored config means a later start of this page without a fresh open() fails
        // the check in initData.
        Pdu.dp!!.set("l.questions.current", "")
        // The sticky ExercisesEvent is posted before unregistering, so subscribers registered
        // later still receive it.
        EventBus.getDefault().postSticky(ExercisesEvent(true))
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        doExerciseAdapter.notifyDataSetChanged()
        EventBus.getDefault().removeStickyEvent(event)
    }


    companion object {
        fun open(routeHelper: RouteHelper, config: String) {
            // The raw JSON is stored before navigation because this page's initData reads it back
            // from the store instead of from the Intent.
            Pdu.dp!!.set("l.questions.current", config)
            //cover
            val parsedConfig: TPConfig = JsonUtil.toJSONObject(config, TPConfig::class.java)
            // The cover page is shown first only when the config has a cover and the submit type
            // is not "analysis"; in every other case this page opens directly.
            if (parsedConfig.cover != null && parsedConfig.submit.type != "analysis") {
                routeHelper.builder()
                    .setCls(ExerciseCoverActivity::class.java)
                    .build().forward()
            } else {
                routeHelper.builder()
                    .setCls(DoExercisesActivity::class.java)
                    .build().forward()
            }
        }
    }
}
