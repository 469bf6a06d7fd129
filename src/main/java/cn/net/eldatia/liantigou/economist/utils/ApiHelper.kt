package cn.net.eldatia.liantigou.economist.utils

import android.app.Activity
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.DoExercisesActivity
import com.alibaba.fastjson.JSON

/**
 * Calls shared by several pages: starting an exercise (the backend builds its config from the
 * given map) and collecting (favoriting) a product. Calls go through the page's doApi.
 */
class ApiHelper private constructor(private val api: (Boolean, String, String, ApiResult) -> Unit) {

    /** Asks do_exercises/config for the exercise the map names, then opens it (cover or questions). */
    fun toExercise(routeHelper: RouteHelper, params: Map<String, *>) {
        api(true, "do_exercises/config", JSON.toJSONString(params), ApiResult { json ->
            DoExercisesActivity.open(routeHelper, JsonUtil.getJsonData(json, "rt.d.data"))
        })
    }

    /** Toggles the product in the user's favorites (p.user.favorite.<type> comes back in dp). */
    fun collect(product: ProductBean?, result: ApiResult) {
        if (product == null) return
        api(false, "favorite/collect", JSON.toJSONString(mapOf("no" to product.no, "type" to product.type)), result)
    }

    companion object {
        @JvmStatic
        fun getInstance(fragment: BaseUnitFragment): ApiHelper =
            ApiHelper { show, path, json, result -> fragment.doApi(show, path, json, result) }

        @JvmStatic
        fun getInstance(activity: Activity): ApiHelper =
            ApiHelper { show, path, json, result -> (activity as BaseUnitActivity).doApi(show, path, json, result) }
    }
}
