/*
 * Pages through the user's favorite questions from "favorite/QblistData" using a last_id cursor
 * taken from the adapter, with pull-to-refresh and automatic load-more. The page field is the
 * shared state: when it is 1 the next response replaces the list, and each non-empty response
 * raises it, so later loads send the cursor. initView shows the loading view and starts the first
 * load; refresh and reload reset page to 1, while load-more keeps it. Removing a row posts a
 * delete to "do_exercises/actionFavorite" and drops the row at once, and an emptied list triggers
 * a full reload.
 */
package cn.net.eldatia.liantigou.economist.units.favorite.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.units.favorite.adapter.FavoriteQuestionAdapter
import cn.net.eldatia.liantigou.economist.units.favorite.model.QuestionBean
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.fragment_list.*

class FavoriteQuestionFragment : BaseFragment() {

    private lateinit var adapter: FavoriteQuestionAdapter
    // Only "1 or more than 1" matters: the number itself is never sent, it just decides between
    // replacing and appending and whether last_id is filled.
    private var page = 1

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        adapter = FavoriteQuestionAdapter(context)
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    // Shows the loading view, then fetches again from the first page.
    override fun reload() {
        super.reload()
        page = 1
        loadService?.showCallback(LoadingCallback::class.java)
        loadDataFromApi()
    }

    override fun initView() {

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // With the content shorter than the screen, load-more is not triggered, so a short first
        // page doesn't fire an extra request.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))

        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(FavoriteQuestionAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter

        loadService?.showCallback(LoadingCallback::class.java)
        loadDataFromApi()

        adapter.setOnOperationListener(object : FavoriteQuestionAdapter.OnOperationListener {
            override fun onClick(position: Int) {
                // LinkedHashMap keeps the extras in the order type, no, title.
                val routerExtra: MutableMap<String, Any> = LinkedHashMap<String, Any>()
                routerExtra.put("type", "favorite")
                routerExtra.put("no", adapter.getItem(position).qid)
                routerExtra.put("title", "收藏练习")
                ApiHelper.getInstance(this@FavoriteQuestionFragment).toExercise(routeHelper, routerExtra)
            }

            override fun onRemove(position: Int) {

                // Serialized by fastjson to something like {"qid":…,"action":"del"}.
                val jsonObject = HashMap<String, Any>()
                jsonObject["qid"] = adapter.getItem(position).qid
                jsonObject["action"] = "del"

                doApi(false, "do_exercises/actionFavorite", JSON.toJSONString(jsonObject), object : ApiResult {
                    override fun onSuccess(result: String?) {

                    }

                })

                // The row is removed only after its qid has been read, and without waiting for the
                // delete request, whose result is ignored.
                adapter.remove(position)
                // With nothing left, reload from the server to refresh the page state
                if (adapter.count == 0) {
                    reload()
                } else {
                    loadService?.showSuccess()
                }
            }
        })

    }

    override fun initListener() {

        refreshLayout.setOnRefreshListener {
            // Resetting page makes the response clear the list and sends an empty last_id.
            page = 1
            loadDataFromApi()
        }

        refreshLayout.setOnLoadMoreListener {
            // page is left as is, so the request continues after the adapter's current last item.
            loadDataFromApi()
        }
    }

    fun loadDataFromApi() {

        val param: MutableMap<String, Any> = LinkedHashMap()
        // On page 1 this sends {"last_id":""}; after one non-empty page, page is 2 and the
        // adapter's lastId is sent instead.
        param.put("last_id", if (page > 1) adapter.lastId else "")

        doApi("favorite/QblistData", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onSuccess(result: String) {

                // The item array sits under rt.d.data in the response.
                val array = JsonUtil.getJsonData(result, "rt.d.data")
                val list = JsonUtil.toJSONArray(array, QuestionBean::class.java)

                // Clearing happens before addAll only for the first page, so refresh replaces rows
                // and load-more appends them.
                if (page == 1) {
                    adapter.clear()
                }

                adapter.addAll(list)

                // The synthetic view can be null if the view was destroyed before the response
                // arrived, hence the checks.
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }

                // An empty or null page marks the end of data and leaves page unchanged; e.g. a
                // first page with items moves page from 1 to 2, and a later empty page stops
                // load-more.
                if (null == list || list.size == 0) {
                    if (null != refreshLayout) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    page++
                }

                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }

            }

            override fun onError(error: String?) {
                // Only a first-page failure swaps in the timeout view; a failed load-more keeps
                // the rows on screen and leaves page as it was, so retrying asks for the same
                // cursor.
                if (page == 1) {
                    loadService?.showCallback(TimeoutCallback::class.java)
                }
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }
        })
    }


    companion object {
        fun newInstance(): FavoriteQuestionFragment {
            val bundle = Bundle()
            val fragment = FavoriteQuestionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
