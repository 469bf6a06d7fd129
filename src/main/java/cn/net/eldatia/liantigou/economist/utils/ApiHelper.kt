package cn.net.eldatia.liantigou.economist.utils

import android.app.Activity
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON

/**
 * Backend calls that several pages make in the same way, through the page that asks (its loading
 * view and error handling).
 */
class ApiHelper private constructor(private val fragment: BaseUnitFragment?, private val activity: Activity?) {

    companion object {
        fun getInstance(fragment: BaseUnitFragment): ApiHelper = ApiHelper(fragment, null)

        fun getInstance(activity: Activity?): ApiHelper = ApiHelper(null, activity)
    }

    private fun doApi(path: String, json: String, result: ApiResult) {
        when {
            fragment != null -> fragment.doApi(path, json, result)
            activity is BaseUnitActivity -> activity.doApi(path, json, result)
        }
    }

    /**
     * Starts an exercise: the backend builds its configuration from the options (type point, qv,
     * wrong, favorite, note ... with no, title ...); it goes into the pool where the exercise
     * page reads it (l.questions.current), then the exercise unit opens.
     */
    fun toExercise(routeHelper: RouteHelper, options: Map<String, *>) {
        doApi("do_exercises/config", JSON.toJSONString(options), object : ApiResult {
            override fun onSuccess(result: String?) {
                Pdu.dp.set("l.questions.current", JsonUtil.getJsonData(result, "rt.d"))
                Pdu.cmd.run(routeHelper.context, "openUnit://do_exercises")
            }
        })
    }

    /** Adds the product to the user's favourites, or takes it out when it is in them. */
    fun collect(product: ProductBean?, result: ApiResult) {
        if (product == null) return
        doApi("favorite/collect", JSON.toJSONString(linkedMapOf("no" to product.no, "type" to product.type)), result)
    }
}
