/*
 * Shows the results of an exercise from the TPConfig JSON passed as the extra "config". When the
 * config holds a report, its numbers are used; otherwise they are counted from the answers.
 * analysis() rewrites the same config into analysis mode and opens DoExercisesActivity with it.
 * open is how other pages start this one with a config string.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.page.statistics

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.do_exercises.Do_exercises
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TPConfig
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.DoExercisesActivity
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.RouteHelper

/**
 * The results of an exercise: the backend's report of a handed-in one (score, right, wrong), else
 * counted from the answers; 查看解析 reopens the questions with answers and analysis.
 */
class ExerciseStatisticsActivity : BaseActivity() {
    private var config = TPConfig()

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_statistics

    override fun initData(bundle: Bundle?) {
        config = JsonUtil.toJSONObject(bundle?.getString("config"), TPConfig::class.java) ?: TPConfig()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        findViewById<View>(R.id.btn_analysis).setOnClickListener { analysis() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val questions = config.questionGroups.flatMap { it.questions }
        val done = questions.count { it.isCheckOptions }
        // The count fallback applies only when there is no report; when the report lacks a key,
        // getIntValue gives 0. With 10 questions, 7 answered and 5 right, this gives right 5,
        // wrong 2 and unanswered 3.
        val right = config.report?.getIntValue("right") ?: questions.count { it.isCheckOptions && it.isRight() }
        val wrong = config.report?.getIntValue("wrong") ?: (done - right)
        findViewById<TextView>(R.id.tv_title).text = config.body.title
        // Without a report score, the rate is right × 100 ÷ all questions, unanswered ones
        // included, with integer division: 5 of 10 gives 50%, 2 of 3 gives 66%, and no questions
        // gives 0 rather than dividing by zero.
        findViewById<TextView>(R.id.tv_score).text = if (config.report?.containsKey("score") == true)
            "得分：" + config.report.getIntValue("score") + "分" else
            "正确率：" + (if (questions.isEmpty()) 0 else right * 100 / questions.size) + "%"
        findViewById<TextView>(R.id.tv_detail).text = "共" + questions.size + "道题    答对" + right +
                "道    答错" + wrong + "道    未答" + (questions.size - done) + "道"
    }

    /** The same questions in analysis: answers shown, nothing to submit, from the first one. */
    private fun analysis() {
        // With the analyze action, ExercisesMenuAdapter posts no timer ticks.
        config.action = "analyze"
        config.submit.type = "analysis"
        config.commit = 0
        // The cover is dropped so the analysis starts straight on the questions.
        config.cover = null
        config.body.showAnswer = true
        // Starts at the first question over all groups, or null when there are none.
        config.body.locationQuestion = config.questionGroups.flatMap { it.questions }.firstOrNull()
        DoExercisesActivity.open(routeHelper, config.toJson())
    }

    override fun reload(options: String?) {
    }

    companion object {
        fun open(routeHelper: RouteHelper, config: String) {
            // The config goes as a string parameter, which initData parses again.
            routeHelper.builder().setCls(ExerciseStatisticsActivity::class.java).addParams("config", config).build().forward()
        }
    }
}
