/*
 * Reads the exam id from the unit parameter, then reloads SpecialCoverViewModel and redraws the
 * cover on every resume. Ranking opens a webview at the view model's rank URL. The alarm button
 * toggles the reminder that ExamAlarmHelper keeps for this id. Start launches the exercise only
 * when the exam has not been taken or a retake is allowed.
 */
package cn.net.eldatia.liantigou.economist.units.special_exam.page

import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.special_exam.Special_exam
import cn.net.eldatia.liantigou.economist.units.special_exam.viewmodel.ExamAlarmHelper
import cn.net.eldatia.liantigou.economist.units.special_exam.viewmodel.SpecialCoverViewModel
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.liantigou.pdu.Pdu
import kotlinx.android.synthetic.main.activity_special_cover.*

/**
 * The cover of a special exam (openUnit://special_exam?type=special&id=<exam>): what it is, when,
 * the user's result and ranking, a reminder, and the start (once; again when the saved paper
 * allows a retake).
 */
class SpecialCoverActivity : BaseActivity() {
    private val viewModel = SpecialCoverViewModel()
    // Empty when the param has no id; it remains the key for the view model, the reminders and the
    // exercise.
    private var id = ""

    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout(): Int = R.layout.activity_special_cover

    override fun initData(bundle: Bundle?) {
        id = JsonUtil.getJsonData(baseUnit.param, "id") ?: ""
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_ranking.setOnClickListener {
            // Uri.encode escapes the rank URL so that its own query characters do not split the
            // outer openUnit command.
            Pdu.cmd.run(context, "openUnit://webview?url=" + Uri.encode(viewModel.rankUrl))
        }
        btn_alarm.setOnClickListener {
            // A checked reminder is deleted and an unchecked one is added; showAlarm then relabels
            // the button from the helper's state, not from a local flag.
            if (ExamAlarmHelper.getInstance().isCheck(id)) {
                ExamAlarmHelper.getInstance().delete(id)
            } else {
                ExamAlarmHelper.getInstance().add(id)
            }
            showAlarm()
        }
        btn_start.setOnClickListener {
            val exam = viewModel.exam
            // Matches the label rule in onConstructUnitData: status other than 1 starts, and
            // status 1 with bukao retakes. With status 1 and bukao false the button does nothing.
            if (exam.status != 1 || exam.bukao) {
                ApiHelper.getInstance(activity).toExercise(routeHelper, linkedMapOf(
                    "type" to "special",
                    "no" to id,
                    "title" to exam.name
                ))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds on every resume, so a result saved by the exercise shows when the user comes
        // back.
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(id)
        val exam = viewModel.exam
        if (exam == null) {
            Alert.open("获取考试信息错误")
            finish()
            return
        }
        titleBar.centerTextView.text = viewModel.title
        tv_name.text = exam.name
        tv_intro.text = exam.intro
        // Example: start 09:00, end 11:00 and duration 120 give "09:00 - 11:00  120 分钟".
        tv_time.text = exam.start_time + " - " + exam.end_time + "  " + exam.duration + " 分钟"
        tv_result.text = if (exam.status == 1) "得分 " + exam.user_score + "  排名 " + exam.ranking else "未参加"
        btn_ranking.visibility = if (exam.status == 1) View.VISIBLE else View.GONE
        // Three labels: not taken, retake allowed, and taken with no retake.
        btn_start.text = if (exam.status != 1) "开始考试" else if (exam.bukao) "重新考试" else "已参加"
        showAlarm()
    }

    private fun showAlarm() {
        btn_alarm.text = if (ExamAlarmHelper.getInstance().isCheck(id)) "取消提醒" else "考试提醒"
    }

    override fun reload(options: String?) {
    }
}
