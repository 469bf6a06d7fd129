/*
 * Shows a paged list of FactorPromoterBean entries from the factor/lists endpoint with type my,
 * using the same refresh and paging flow as the income list: reload shows the loading state and
 * fetches page 1, pull-to-refresh fetches page 1 again, and load-more requests the current page.
 * page advances only after a non-empty response, and a page-1 response replaces the adapter
 * contents. Tapping an entry whose isRole() is true opens FactorPromoteActivity with that entry's
 * fid and nickname. When a launched screen returns RESULT_OK the list reloads from page 1, and
 * refresh offers the same reload to outside callers.
 */
package cn.net.eldatia.liantigou.economist.units.factor.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.units.factor.adapter.PromoteItemAdapter
import cn.net.eldatia.liantigou.economist.units.factor.model.FactorPromoterBean
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class PromoteInfoFragment : BaseFragment() {

    /**
     * Page cursor sent to factor/lists: 1 after reload or pull-to-refresh, incremented in
     * onSuccess only when the returned list is non-empty.
     */
    var page = 1

    private val adapter by lazy { PromoteItemAdapter(context) }

    companion object {
        fun newInstance(): PromoteInfoFragment {
            val args = Bundle()
            val fragment = PromoteInfoFragment()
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

        // Sets the empty-state view to an icon and a no-promotion-info message before reload
        // triggers the first request.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无推广信息"))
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

        // it is the clicked adapter position; entries whose isRole() is false do nothing, so only
        // those with a role open the promote screen.
        adapter.setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener {
            val data = adapter.getItem(it)
            if (data.isRole()) {
                routeHelper.builder()
                    .setCls(FactorPromoteActivity::class.java)
                    .addParams("fid", adapter.getItem(it).fid)
                    .addParams("name", adapter.getItem(it).nickname)
                    .build()
                    .forward(0)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves the list untouched; RESULT_OK discards the loaded pages and
        // fetches from page 1 again behind the loading view.
        if (resultCode == Activity.RESULT_OK) {
            reload()
        }
    }

    /**
     * Public entry point for outside code to reload the list from page 1.
     */
    fun refresh() {
        reload()
    }

    override fun reload() {
        super.reload()
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        // Only this type value differs from the income list's request; the map is turned into a
        // JSON string by fastjson before doApi sends it.
        params["type"] = "my"
        params["page"] = page
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onError(error: String?) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // A failed load-more keeps the rows already shown; only a failed first page swaps
                // in the timeout view.
                if (page == 1) loadService.showCallback(TimeoutCallback::class.java)
            }

            override fun onSuccess(result: String?) {
                val rs = JsonUtil.getJsonData(result, "rt.d.data")
                val list = JsonUtil.toJSONArray(rs, FactorPromoterBean::class.java)
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // A null or empty list ends paging: finishLoadMoreWithNoMoreData stops further
                // load-more and page stays put, so page 3 returning nothing leaves page at 3.
                if (list == null || list.size == 0) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }

                if (adapter.count == 0)
                    loadService.showCallback(EmptyCallback::class.java)
                else loadService.showSuccess()

                // Runs after the count-based choice above and shows the list whenever the empty
                // view is current while the adapter still holds rows.
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0)
                    loadService.showSuccess()
            }
        })
    }
}
