/*
 * Lists the question volumes in which the user still has wrong answers, and lets them start a
 * consolidation exercise for one. initData creates the adapter, and initView attaches it and shows
 * the loading state. Each onResume or reload then calls loadData, which reads local progress,
 * keeps the keys with a nonzero wrong count, and posts them to the server. The returned list
 * refills the adapter. loadService switches between loading, empty, success and timeout views, and
 * the two consolidate buttons differ only in the flag they pass to the exercise screen.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.page

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.units.wrongs.adapter.WrongsQvAdapter
import cn.net.eldatia.liantigou.economist.units.wrongs.model.QuestionListBean
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class QuestionListFragment : BaseFragment() {
    override fun getLayout() = R.layout.fragment_list

    override fun loadingTarget(): View = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            context
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The empty state gets its own icon and message here, so every later EmptyCallback shown
        // by loadData uses them.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无错题信息")
        )
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that wrong counts changed by an exercise are seen when
        // the user returns.
        loadData()
    }

    override fun reload() {
        super.reload()
        loadData()
    }

    override fun initData() {
        adapter = WrongsQvAdapter(context)
    }

    /**
     * Lateinit, so initData must assign it before initView or initListener read it.
     */
    lateinit var adapter: WrongsQvAdapter


    private fun loadData() {
        val qvProgress = Pdu.dp.getJsonObject("p.user.progress.qv")
        // With no local progress there is nothing to ask the server for, so the request is skipped
        // and the empty state is shown.
        if (qvProgress == null || qvProgress.isEmpty()) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        val qvKeys = arrayListOf<String>()
        qvProgress.entries.forEach {
            // Each value must be a JSON object; getIntValue gives 0 when "wrong" is absent. For
            // example, {"a":{"wrong":2},"b":{"wrong":0}} yields qvKeys = ["a"].
            if ((it.value as JSONObject).getIntValue("wrong") != 0) {
                qvKeys.add(it.key)
            }
        }
        if (qvKeys.size <= 0) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        val map = linkedMapOf<String, Any>()
        // The request body becomes {"key":[...]} and holds only the volume keys that have wrong
        // answers.
        map["key"] = qvKeys
        doApi("wrongs/qvList", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                loadService?.showSuccess()
                val data = JsonUtil.toJSONArray(
                    JsonUtil.getJsonData(result, "rt.d.data"),
                    QuestionListBean::class.java
                )
                // Clearing before adding stops repeated resumes from stacking duplicate rows.
                adapter.clear()
                adapter.addAll(data)
                adapter.refresh()

                // The server may return an empty array even for nonempty keys, so the state is
                // decided again from the adapter's count.
                if (adapter.count== 0){
                    loadService?.showCallback(EmptyCallback::class.java)
                }else{
                    loadService?.showSuccess()
                }
            }

            override fun onError(error: String?) {
                // Any request failure shows the timeout view, from which reload can retry.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun initListener() {
        adapter.setOnOperationListener(object : WrongsQvAdapter.OnOperationListener {
            override fun onItemClick(data: QuestionListBean?) {

            }

            override fun onConsolidateClick(data: QuestionListBean) {
                val extraData = linkedMapOf<String, String>()
                extraData["type"] = "wrong"
                extraData["mode"] = "qv"
                extraData["no"] = data.no
                extraData["title"] = "错题巩固 " + data.name
                // "1" marks consolidation of this volume; onWaitConsolidateClick builds the same
                // map with "0".
                extraData["consolidate"] = "1"
                extraData["item_no"] = data.product_id
                ApiHelper.getInstance(this@QuestionListFragment).toExercise(routeHelper, extraData)
            }

            override fun onWaitConsolidateClick(data: QuestionListBean) {
                val extraData = linkedMapOf<String, String>()
                extraData["type"] = "wrong"
                extraData["mode"] = "qv"
                extraData["no"] = data.no
                extraData["title"] = "错题巩固 " + data.name
                extraData["consolidate"] = "0"
                extraData["item_no"] = data.product_id
                ApiHelper.getInstance(this@QuestionListFragment).toExercise(routeHelper, extraData)
            }
        })
    }
}
