/*
 * Shows an exercise's cover from the TPConfig stored at "l.questions.current". The config is
 * parsed in initData and falls back to an empty TPConfig. onConstructUnitData fills the title and
 * description from config.cover, plus the question count over all groups and any time limit. 开始答题
 * forwards to DoExercisesActivity and then calls routeHelper.backward().
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.page.cover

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
import cn.net.liantigou.pdu.Pdu

/** The cover of an exercise (config.cover in l.questions.current): what it holds; 开始答题 opens it. */
class ExerciseCoverActivity : BaseActivity() {
    private var config = TPConfig()

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_cover

    override fun initData(bundle: Bundle?) {
        // A missing or unparsable value leaves an empty TPConfig, which has no cover and so fills
        // nothing.
        config = JsonUtil.toJSONObject(Pdu.dp.get("l.questions.current"), TPConfig::class.java) ?: TPConfig()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        findViewById<View>(R.id.btn_start).setOnClickListener {
            routeHelper.forward(DoExercisesActivity::class.java)
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // With no cover object the early return leaves the layout's default texts in place.
        val cover = config.cover ?: return
        findViewById<TextView>(R.id.tv_title).text = cover.getString("title")
        findViewById<TextView>(R.id.tv_desc).text = cover.getString("desc")
        // The count spans every group; groups of 4 and 6 questions give 共10道题.
        val total = config.questionGroups.sumOf { it.questions.size }
        // The timer menu's time is in seconds; 1800 adds 限时30分钟, and 0 or no timer leaves the
        // limit out.
        val time = config.menus.firstOrNull { it?.type == "timer" }?.time ?: 0
        findViewById<TextView>(R.id.tv_info).text =
            "共" + total + "道题" + (if (time > 0) "    限时" + time / 60 + "分钟" else "")
    }

    override fun reload(options: String?) {
    }
}
