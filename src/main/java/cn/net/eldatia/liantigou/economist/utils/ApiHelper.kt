package cn.net.eldatia.liantigou.economist.utils

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON

/** Calls shared by several pages, made through the calling page (its loading and errors). */
class ApiHelper private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity?): ApiHelper = ApiHelper(activity, null)

        @JvmStatic
        fun getInstance(fragment: Fragment): ApiHelper = ApiHelper(fragment.activity, fragment)
    }

    private fun doApi(path: String, json: String, result: ApiResult) {
        if (fragment is BaseUnitFragment) {
            fragment.doApi(path, json, result)
        } else {
            (activity as BaseUnitActivity).doApi(path, json, result)
        }
    }

    /** Favorite on or off: the backend toggles it and sends the user's favorites (p.user.favorite). */
    fun collect(product: ProductBean?, result: ApiResult) {
        val params = LinkedHashMap<String, Any?>()
        params["no"] = product?.no
        params["type"] = product?.type
        doApi("favorite/collect", JSON.toJSONString(params), result)
    }

    /** Opens the exercise page with the options (type, no, item_no, title ...). */
    fun toExercise(routeHelper: RouteHelper, options: Map<String, *>) {
        val query = options.entries.joinToString("&") { it.key + "=" + Uri.encode(it.value?.toString() ?: "") }
        Pdu.cmd.run(routeHelper.context, "openUnit://do_exercises?$query")
    }
}
