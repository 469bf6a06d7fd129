/*
 * Lists the user's question notes page by page from "notes/listData", with pull-to-refresh,
 * load-more, per-row delete, and opening an exercise for a note. initData creates the adapter
 * before initView attaches it and shows the loading view. onConstructUnitData then sets the title,
 * sends the first request and registers the refresh, load-more and row listeners. A shared page
 * counter is reset by refresh and reload and is advanced by each non-empty response. reload
 * returns the screen to the loading state at page 1, and a delete that empties the list calls it.
 */
package cn.net.eldatia.liantigou.economist.units.notes.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.notes.Notes
import cn.net.eldatia.liantigou.economist.units.notes.adapter.NotesAdapter
import cn.net.eldatia.liantigou.economist.units.notes.model.NotesBean
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_list.*

class NotesActivity : BaseActivity() {

    private lateinit var adapter: NotesAdapter

    // Next page to request; advanced only after a response with at least one note.
    private var page = 1

    override fun unitInstance(): BaseUnit {
        return Notes()
    }

    override fun loadingTarget(): View {
        // Loading, empty and timeout states are drawn over this RecyclerView.
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Created here because initView binds it to the list and the listeners set later call into
        // it.
        adapter = NotesAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

        // Empty-state image and text, shown whenever a load leaves the adapter with no rows.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(
                R.drawable.ic_no_collect,
                "您还没有添加题目笔记"
            )
        )

        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Loading stays visible until the first response switches to success, empty or timeout.
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        titleBar.centerTextView.text = Pdu.dp.get("u.notes.topbar.title")
        loadDataFromApi()

        // Refresh restarts at page 1 so onSuccess clears the old rows; load-more keeps the current
        // page.
        refreshLayout.setOnRefreshListener {
            page = 1
            loadDataFromApi()
        }

        refreshLayout.setOnLoadMoreListener {
            loadDataFromApi()
        }

        adapter.setOnOperateListener(object : NotesAdapter.OnOperateListener {

            override fun onDelete(position: Int) {
                val param = HashMap<String, Any?>()
                // The id is read before the row is removed, because removal shifts the positions
                // that follow.
                param["id"] = adapter.getItem(position).id
                // The onSuccess callback is empty, so the response does not change the list; the
                // row is removed right after the request is issued.
                doApi(false, "notes/deleteNotes", JSON.toJSONString(param), object : ApiResult {
                    override fun onSuccess(result: String?) {
                    }
                })
                adapter.remove(position)
                // Removing the last note goes through reload, which shows loading and fetches page
                // 1 again; otherwise the remaining rows stay shown.
                if (adapter.getCount() == 0) {
                    reload("")
                } else {
                    loadService?.showSuccess()
                }
            }

            override fun onItemClick(position: Int) {
                // Ordered options with type "note", the note's question id from qid, and a title
                // are passed with routeHelper to toExercise.
                val options = LinkedHashMap<String, Any?>()
                options["type"] = "note"
                options["no"] = adapter.getItem(position).qid
                options["title"] = "笔记练习"
                ApiHelper.getInstance(this@NotesActivity)
                    .toExercise(routeHelper, options)
            }
        })
    }

    // The options argument is ignored; this always restarts from the loading view at page 1.
    override fun reload(options: String?) {
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadDataFromApi()
    }

    fun loadDataFromApi() {
        val param = LinkedHashMap<String, Any?>()
        param["page"] = page
        param["last_id"] = ""
        doApi("notes/listData", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                // Notes are read from path "rt.d.data"; the parsed list may be null.
                val data: String? = JsonUtil.getJsonData(result, "rt.d.data")
                val list: List<NotesBean>? =
                    JsonUtil.toJSONArray<NotesBean>(data, NotesBean::class.java)
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // For example, page 1 returning 20 notes moves page to 2; a null or empty list
                // keeps page and disables further load-more.
                if (list == null || list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // Empty view depends on the total rows, not this page alone, so an empty later
                // page keeps earlier notes visible.
                if (adapter.getCount() == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {
                // Only a failed first page shows the timeout view. Later failures keep the rows
                // and page, so the next load-more asks for the same page again.
                if (page == 1) {
                    loadService?.showCallback(TimeoutCallback::class.java)
                }
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }
}
