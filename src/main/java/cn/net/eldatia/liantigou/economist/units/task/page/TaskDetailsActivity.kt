/*
 * Shows one task handed in through the intent: initView tints the header, rank views and both
 * buttons with the theme's primary color, and onConstructUnitData binds the task's text and a
 * six-column grid of schedule days, then calls loadData. loadData fetches the clock-in record,
 * marks the clocked days in the adapter, writes the progress line, picks the clock button's label
 * and enabled state, and attaches every click handler. A RESULT_OK return from either launched
 * screen runs loadData again, so the grid, count and button refresh. taskInfo and schedulesAdapter
 * are the state these steps share.
 */
package cn.net.eldatia.liantigou.economist.units.task.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.task.Task
import cn.net.eldatia.liantigou.economist.units.task.adapter.TaskSchedulesAdapter
import cn.net.eldatia.liantigou.economist.units.task.model.TaskBean
import cn.net.eldatia.liantigou.economist.units.task.util.Utils
import cn.net.eldatia.liantigou.economist.units.task.viewmodel.TaskDetailsViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.StringUtils
import cn.net.eldatia.liantigou.economist.utils.toColorSpan
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_task_details.*

class TaskDetailsActivity : BaseActivity() {
    val viewModel: TaskDetailsViewModel by lazy { TaskDetailsViewModel() }
    // Read lazily from the "task" extra; the unchecked cast throws on first access if the extra is
    // absent or is not a TaskBean.
    val taskInfo: TaskBean by lazy { intent.getSerializableExtra("task") as TaskBean }
    val schedulesAdapter: TaskSchedulesAdapter by lazy { TaskSchedulesAdapter(context) }


    override fun unitInstance(): BaseUnit {
        return Task()
    }


    override fun bindLayout(): Int {
        return R.layout.activity_task_details
    }


    override fun initData(bundle: Bundle?) {

    }


    override fun initView(savedInstanceState: Bundle?, view: View?) {
        view_task_bg.setBackgroundColor(Theme.instance().color(R.color.primary))
        tv_task_rank.setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(iv_task_rank, Theme.instance().color(R.color.primary))
        btn_clock_result
            .setShapeUseSelector(true)
            .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.2f))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f))
            .setUseShape()
        btn_clock_result.setTextColor(Theme.instance().color(R.color.primary))
        btn_clock
            .setShapeUseSelector(true)
            .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, 1f))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f))
            .setUseShape()
        btn_clock.setTextColor(Theme.instance().color(R.color.white))
        // Stays disabled until a successful loadData response decides whether today can be
        // clocked.
        btn_clock.isEnabled = false;
    }


    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Must run before taskInfo.schedules is handed to the adapter and counted in the progress
        // text, since both read the built list.
        taskInfo.buildSchedules()
        titleBar.centerTextView.text = viewModel.title
        btn_clock_result.text = viewModel.btn_left
        btn_clock.text = viewModel.btn_right
        tv_title.text = taskInfo.title
        tv_income.text = taskInfo.buildInCome()
        tv_task_content.text =
            taskInfo.buildContent().toColorSpan(0..5, Theme.instance().color(R.color.common333))
        tv_task_frequency.text =
            taskInfo.buildFrequency().toColorSpan(0..5, Theme.instance().color(R.color.common333))
        tv_task_make_up.text =
            taskInfo.buildMakeUpTips().toColorSpan(0..5, Theme.instance().color(R.color.common333))
        // Six schedule cells per row.
        recyclerView.layoutManager = GridLayoutManager(context, 6)
        recyclerView.adapter = schedulesAdapter
        schedulesAdapter.addAll(taskInfo.schedules)
        loadData()
    }


    override fun reload(options: String?) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both launches use request code 0, so any screen returning RESULT_OK triggers a refetch,
        // while a cancelled return leaves the current data untouched.
        if (resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

    private fun loadData() {
        val param = mutableMapOf<String, String>()
        param["id"] = taskInfo.id
        doApi("task/task_record", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // The response is read at the path rt.d.data as a list of strings, one per clocked
                // day, which the adapter matches against its schedule items.
                val clockedDays =
                    JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), String::class.java)
                schedulesAdapter.buildClockData(clockedDays)
                // A null or missing list counts as zero days clocked.
                val sum = if (clockedDays.isNullOrEmpty()) 0 else clockedDays.size
                // The fixed prefix 已累计打卡 is five characters long, so the colored range starts at
                // index 5 and spans the digits of sum. For example, sum 12 gives 5..7.
                tv_clock_tips.text = "已累计打卡${sum}/${taskInfo.schedules.size}天"
                    .toColorSpan(5..sum.toString().length+5, Theme.instance().color(R.color.primary))
                // Branches are tested in order and the first match wins: not yet started, then
                // ended, then no schedule for today, then already clocked. Only when all fail is
                // the button enabled.
                when {
                    Utils.isAfter(StringUtils.conversionTime(taskInfo.starttime, "yyyy-MM-dd")) -> {
                        btn_clock.text = "任务未开始"
                        btn_clock.isEnabled = false
                    }
                    Utils.isBefore(StringUtils.conversionTime(taskInfo.endtime, "yyyy-MM-dd")) -> {
                        btn_clock.text = "任务已结束"
                        btn_clock.isEnabled = false
                    }
                    // This null test guards the .clock access in the next branch. todaySchedule is
                    // called again at each use rather than stored.
                    taskInfo.todaySchedule() == null -> {
                        btn_clock.text = "任务异常"
                        btn_clock.isEnabled = false
                    }
                    taskInfo.todaySchedule().clock -> {
                        btn_clock.text = "今日已完成"
                        btn_clock.isEnabled = false
                    }
                    else -> {
                        btn_clock.text = "立即打卡"
                        btn_clock.isEnabled = true
                    }
                }
                // Listeners are reattached on every successful load and replace the previous ones.
                // This handler reads today's schedule at click time and is reachable only when the
                // else branch enabled the button.
                btn_clock.setOnClickListener {
                    routeHelper.builder().setCls(ClockInActivity::class.java)
                        .addParams("title", "${taskInfo.todaySchedule().month}月${taskInfo.todaySchedule().day}日打卡")
                        .addParams("time", taskInfo.todaySchedule().millisecond)
                        .addParams("id", taskInfo.id).build().forward(0)
                }

                btn_clock_result.setOnClickListener {
                    routeHelper.builder().setCls(TaskResultActivity::class.java)
                        .addParams("id", taskInfo.id).build().forward(0)
                }
                // The text and the icon open the same rank page, built from the task id.
                tv_task_rank.setOnClickListener {
                    Pdu.cmd.run(context, "openUnit://webview?url=" + viewModel.buildRankUrl(taskInfo.id))
                }
                iv_task_rank.setOnClickListener {
                    Pdu.cmd.run(context, "openUnit://webview?url=" + viewModel.buildRankUrl(taskInfo.id))
                }
                // Past days can be clocked in retroactively when the task allows it
                schedulesAdapter.setOnItemClickListener { position ->
                    if (!schedulesAdapter.getItem(position).isAfter) {
                        // Only days not flagged isAfter, in a task whose retroactive field equals
                        // the string "1", and not yet clocked open the clock-in screen with that
                        // day's date and time; all other cells ignore the tap.
                        if (taskInfo.retroactive == "1" && !schedulesAdapter.getItem(position).clock) {
                            routeHelper.builder().setCls(ClockInActivity::class.java)
                                .addParams("title", "${schedulesAdapter.getItem(position).month}月${schedulesAdapter.getItem(position).day}日打卡")
                                .addParams("time", schedulesAdapter.getItem(position).millisecond)
                                .addParams("id", taskInfo.id).build().forward(0)
                        }
                    }
                }
            }

            // On failure only an alert is shown. The buttons keep their earlier state, so on the
            // first load the clock button stays disabled and no click handlers are attached.
            override fun onError(error: String?) {
                Alert.open("打卡数据获取失败，请退出重试")
            }

        })
    }
}
