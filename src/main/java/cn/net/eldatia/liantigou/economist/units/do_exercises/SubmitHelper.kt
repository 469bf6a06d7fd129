package cn.net.eldatia.liantigou.economist.units.do_exercises

import android.app.Activity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TPConfig
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import com.alibaba.fastjson.JSON

/**
 * Hands the answers to do_exercises/submit: status 0 keeps them as progress (silently), status 1
 * hands them in; the backend grades them and the report it sends is kept in config.report.
 */
object SubmitHelper {
    private var startTime = 0L

    @JvmStatic
    fun init(config: TPConfig) {
        startTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun submit(activity: Activity, config: TPConfig, questions: List<TQuestion>, result: ApiResult) {
        val answers = LinkedHashMap<String, String>()
        questions.forEach { if (it.isCheckOptions) answers[it.id] = it.user_answer }
        val body = linkedMapOf<String, Any?>(
            "type" to config.type, "no" to config.no, "item_no" to config.item_no, "mode" to config.mode,
            "consolidate" to config.consolidate, "status" to config.submit.status,
            "ids" to questions.map { it.id }, "answers" to answers,
            "time" to (System.currentTimeMillis() - startTime) / 1000
        )
        (activity as BaseUnitActivity).doApi(config.submit.status == 1, "do_exercises/submit", JSON.toJSONString(body), object : ApiErrorResult() {
            override fun onSuccess(json: String?) {
                if (config.submit.status == 1) config.report = JsonUtil.toJSONObject(JsonUtil.getJsonData(json, "rt.d.data"))
                result.onSuccess(json)
            }

            // A caller that handles the failure itself is told of it; the others get the alert.
            override fun onError(error: String?) {
                if (result is ApiErrorResult) result.onError(error) else Alert.open(error)
            }
        })
    }
}
