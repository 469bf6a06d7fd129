/*
 * Shows a paged list of FactorIncomeBean records fetched from the factor/lists endpoint with type
 * record, inside a SmartRefreshLayout that supports pull-to-refresh and load-more. initView sets
 * up the refresh layout and RecyclerView, registers the empty-state view and then calls reload,
 * which shows the loading state, resets page to 1 and calls loadData. The refresh listener also
 * resets page before loading, while load-more requests the current page as it stands. page is the
 * shared cursor: it advances only after a non-empty page arrives, and a response for page 1
 * replaces the adapter contents instead of appending.
 */
package cn.net.eldatia.liantigou.economist.units.factor.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.units.factor.adapter.IncomeItemAdapter
import cn.net.eldatia.liantigou.economist.units.factor.model.FactorIncomeBean
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class IncomeInfoFragment : BaseFragment() {

    /**
     * Next page number to request; reset to 1 by reload and pull-to-refresh, and incremented in
     * onSuccess only when the response holds at least one item.
     */
    var page = 1

    /**
     * Built on first use in initView, so context is read then rather than at construction; the
     * same instance keeps rows across every page.
     */
    private val adapter by lazy {
        IncomeItemAdapter(context)
    }

    companion object {
        fun newInstance(): IncomeInfoFragment {
            val args = Bundle()
            val fragment = IncomeInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun loadingTarget(): View {
        return view!!.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initView() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)//启用下拉刷新功能
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnablePureScrollMode(false)//关闭纯滚动模式
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMoreWhenContentNotFull(false)//关闭内容不满一页时是否可以上拉加载功能
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableAutoLoadMore(true)//启用自动加载功能
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)//启用上拉加载功能

        // set up recyclerview
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Sets the empty-state view to an icon and a no-income-details message before reload can
        // show it.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无收益明细"))
        reload()
    }

    override fun initData() {

    }

    override fun initListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    page = 1
                    loadData()
                }
            })

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
    }

    override fun reload() {
        super.reload()
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["type"] = "record"
        params["page"] = page
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onError(error: String?) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // Both indicators are stopped whichever gesture started the request; the timeout
                // view replaces the list only when page 1 failed, so a failed load-more keeps the
                // rows already shown.
                if (page == 1) loadService.showCallback(TimeoutCallback::class.java)
            }

            override fun onSuccess(result: String?) {
                val rs = JsonUtil.getJsonData(result, "rt.d.data")
                val list = JsonUtil.toJSONArray(rs, FactorIncomeBean::class.java)
                // Page 1 means a fresh load, so old rows are dropped; for example, after pages 1
                // and 2 gave 20 rows, pull-to-refresh sets page to 1 and its response replaces all
                // 20.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // A null or empty page ends paging: load-more is closed and page stays as it is; a
                // page of 10 items moves page from 1 to 2 for the next load-more.
                if (list == null || list.size == 0) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }

                // Decides from the total row count, not the last page, so an empty page 3 still
                // shows the list when pages 1 and 2 had rows.
                if (adapter.count == 0)
                    loadService.showCallback(EmptyCallback::class.java)
                else loadService.showSuccess()

                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0)
                    loadService.showSuccess()
            }
        })
    }
}
