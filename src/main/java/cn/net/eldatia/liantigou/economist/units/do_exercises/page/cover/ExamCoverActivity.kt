/*
 * Shows a mock exam's cover from do_exercises/examInfo, using the no and pno extras read in
 * initData. load runs on every onResume and on reload, so coming back from the exam refreshes the
 * last score. 开始考试 goes through ApiHelper.toExercise with type exam. onConstructUnitData does
 * nothing; the page is filled only by load's success callback.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.do_exercises.Do_exercises
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import com.alibaba.fastjson.JSON

/**
 * A mock exam's cover (extras no, pno): do_exercises/examInfo gives its name, rules and the user's
 * last result; 开始考试 starts it. Read again on every return, so a finished exam shows its score.
 */
class ExamCoverActivity : BaseActivity() {
    private var no: String? = null
    private var pno: String? = null

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_cover

    override fun loadingTarget(): View = findViewById(R.id.loading_target)

    override fun initData(bundle: Bundle?) {
        // Both may be null; they are sent to examInfo as they are, and no also goes to toExercise
        // as it is.
        no = bundle?.getString("no")
        pno = bundle?.getString("pno")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The label is set in code because ExerciseCoverActivity uses the same
        // activity_exercise_cover layout.
        findViewById<TextView>(R.id.btn_start).text = "开始考试"
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        findViewById<View>(R.id.btn_start).setOnClickListener {
            // item_no falls back to "" when pno is null, while no is passed even when null.
            ApiHelper.getInstance(this).toExercise(routeHelper, linkedMapOf("type" to "exam", "no" to no, "item_no" to (pno ?: "")))
        }
    }

    override fun onResume() {
        // load runs here and not in initView, so it runs on first display and again after each
        // return to this page.
        super.onResume()
        load()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    private fun load() {
        doApi(false, "do_exercises/examInfo", JSON.toJSONString(mapOf("no" to no, "pno" to pno)), object : ApiErrorResult() {
            override fun onSuccess(json: String) {
                // A successful call clears any loading or timeout state shown over loadingTarget.
                loadService?.showSuccess()
                val exam = JsonUtil.toJSONObject(JsonUtil.getJsonData(json, "rt.d.data"))
                findViewById<TextView>(R.id.tv_title).text = exam.getString("name")
                findViewById<TextView>(R.id.tv_desc).text = exam.getString("desc")
                val last = exam.getJSONObject("last")
                // time is in seconds and integer-divided, so 5400 shows 限时90分钟 and 90 shows 1; the
                // 上次得分 line appears only when the data has a "last" object.
                findViewById<TextView>(R.id.tv_info).text = "共" + exam.getIntValue("total") + "道题    限时" +
                        exam.getIntValue("time") / 60 + "分钟    满分" + exam.getIntValue("score") + "分" +
                        (if (last == null) "" else "\n上次得分：" + last.getIntValue("score") + "分")
            }

            override fun onError(error: String?) {
                // Any failure shows the timeout page; a retry from it comes back through reload,
                // which calls load again.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun reload(options: String?) {
        load()
    }
}
