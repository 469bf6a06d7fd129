/*
 * Each page shows one tab's task list, loaded from the "task/lists" API with the tab's key.
 * newInstance puts the Tab into the fragment arguments, and initData reads it back.
 * onConstructUnitData and pull-to-refresh both end in loadListFromApi. That method rebuilds the
 * adapter from the response and sets a client-side type on each bean. It then switches loadService
 * between success, empty and timeout placeholders. The click handler reads that type: a waiting
 * task is applied for through "task/apply" before its details open, while doing and done tasks
 * open their details directly.
 */
package cn.net.eldatia.liantigou.economist.units.task.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.task.Task
import cn.net.eldatia.liantigou.economist.units.task.adapter.TaskItemAdapter
import cn.net.eldatia.liantigou.economist.units.task.model.TaskBean
import cn.net.eldatia.liantigou.economist.units.task.viewmodel.TaskViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.fragment_list.view.*

import java.util.HashMap
import java.util.LinkedHashMap

class TaskItemFragment : BaseUnitFragment() {

    /**
     * lazy delays creating the adapter until its first use in initView, when the fragment is
     * attached and context is available.
     */
    private val adapter by lazy { TaskItemAdapter(context) }
    lateinit var tab: TaskViewModel.Tab

    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // The fragment must be created through newInstance. Without a "tab" argument, the non-null
        // cast throws.
        tab = requireArguments().getSerializable("tab") as TaskViewModel.Tab
    }

    override fun initView() {
        view!!.refreshLayout.setEnableRefresh(true)
        view!!.refreshLayout.setEnablePureScrollMode(false)
        view!!.refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        view!!.refreshLayout.setEnableAutoLoadMore(true)
        view!!.refreshLayout.setEnableLoadMore(true)
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.adapter= this.adapter

        // Registers the empty placeholder early with the same icon and text that loadListFromApi
        // sets again when the list comes back empty.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无打卡任务"))
    }

    override fun initListener() {
        view!!.refreshLayout.setOnRefreshListener {
            loadListFromApi()
        }

        adapter.setOnItemClickListener { position ->
            val task = adapter.getItem(position)

            // type is assigned on the client in loadListFromApi. Any type not listed here does
            // nothing on click.
            when(task.type) {
                "waiting" -> {
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["id"] = task.id
                    // After the apply succeeds, the list is reloaded so the task shows under its
                    // new group. The details screen gets the bean as it was when clicked, since
                    // clearing the adapter leaves that object itself unchanged.
                    doApi("task/apply", JSON.toJSONString(map), object : ApiResult {
                        override fun onSuccess(result: String?) {
                            loadListFromApi()
                            routeHelper.builder().setCls(TaskDetailsActivity::class.java).addParams("task", task).build().forward()
                        }
                    })
                }
                "doing", "done" -> {
                    routeHelper.builder().setCls(TaskDetailsActivity::class.java).addParams("task", task).build().forward()
                }

            }
        }

    }

    override fun loadingTarget(): View? {
        return view!!.recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, data: String?) {
        // Only the first load shows the loading placeholder. Pull-to-refresh calls loadListFromApi
        // directly.
        loadService.showCallback(LoadingCallback::class.java)
        loadListFromApi()
    }

    private fun loadListFromApi() {

        val map: HashMap<String, String> = HashMap()
        map["type"] = tab.key
        doApi("task/lists", JSON.toJSONString(map), object : ApiErrorResult() {

            override fun onSuccess(result: String?) {
                // The response replaces the list, so a refresh never adds duplicate rows.
                adapter.clear()
                // The "all" tab reads two arrays, rt.d.data.doing and rt.d.data.waiting, and shows
                // doing tasks first. Every other tab reads one array at rt.d.data.
                if (tab.key == "all") {

                    val doingTasks = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data.doing"), TaskBean::class.java)
                    if (!doingTasks.isNullOrEmpty()) {
                        doingTasks.forEach {
                            it.type = "doing"
                        }
                        adapter.addAll(doingTasks)
                    }

                    val waiting = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data.waiting"), TaskBean::class.java)
                    if (!waiting.isNullOrEmpty()) {
                        // Empty bean separates the doing and waiting groups
                        if (adapter.count != 0) {
                            adapter.add(TaskBean())
                        }
                        waiting.forEach {
                            it.type = "waiting"
                        }
                        adapter.addAll(waiting)
                    }

                    loadService.showSuccess()

                    view!!.refreshLayout.finishRefresh()
                    view!!.refreshLayout.finishLoadMore()


                } else {
                    val data = JsonUtil.toJSONArray(JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"), TaskBean::class.java)
                    if (!data.isNullOrEmpty()) {
                        data.forEach {
                            // On tabs other than "all", the tab key itself becomes each bean's
                            // type. A click on those rows does something only when the key is
                            // "waiting", "doing" or "done".
                            it.type = tab.key
                        }
                    }
                    adapter.addAll(data)
                    loadService.showSuccess()

                    view!!.refreshLayout.finishRefresh()
                    view!!.refreshLayout.finishLoadMore()
                }

                // The final placeholder depends on the row count alone. An empty result replaces
                // the showSuccess called above with the empty view.
                if (adapter.count == 0) {
                    loadService.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无打卡任务"))
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }

                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {

                // Refresh and load-more are finished before the placeholder changes, so the
                // spinner stops whatever the failure.
                view!!.refreshLayout.finishRefresh()
                view!!.refreshLayout.finishLoadMore()

                // Any error shows the timeout placeholder, which replaces whatever list or
                // placeholder was visible before.
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })


    }

    companion object {

        /**
         * The tab travels in the arguments Bundle rather than a field, so it is restored when the
         * system recreates the fragment. Tab must therefore be Serializable.
         */
        fun newInstance(tab: TaskViewModel.Tab): TaskItemFragment {
            val bundle = Bundle()
            val fragment = TaskItemFragment()
            bundle.putSerializable("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }

}
