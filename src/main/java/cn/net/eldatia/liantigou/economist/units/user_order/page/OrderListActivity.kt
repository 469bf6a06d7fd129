/*
 * Shows the user's orders as a paged list with pull-to-refresh, and opens an order's unit when a
 * row is tapped. Views and adapter are set up first. onConstructUnitData then loads the view
 * model, wires the refresh, load-more and click listeners, and calls reload to fetch page 1. Each
 * fetch posts the shared page counter to "user_order/listData", and the response handler decides
 * from that counter whether to replace or append rows.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.user_order.User_order
import cn.net.eldatia.liantigou.economist.units.user_order.adapter.OrderListItemAdapter
import cn.net.eldatia.liantigou.economist.units.user_order.model.OrderListBean
import cn.net.eldatia.liantigou.economist.units.user_order.viewmodel.OrderListViewModel
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_list.*

class OrderListActivity: BaseActivity() {

    override fun unitInstance(): BaseUnit = User_order()

    lateinit var viewModel: OrderListViewModel
    lateinit var adapter: OrderListItemAdapter

    // Next page to request. Refresh and reload reset it to 1, and it only advances after a
    // response that returned rows.
    var page = 1

    override fun bindLayout(): Int = R.layout.activity_list

    override fun initData(bundle: Bundle?) {
        viewModel = OrderListViewModel()
        adapter = OrderListItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Registers the empty-state view used when the adapter ends up with no rows at all.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无订单"))

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more triggers automatically at the list end, but not while the rows don't yet fill
        // the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            OrderListItemAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(
                    context,
                    10f
                )
            )
        )
        recyclerView.adapter = adapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Must run before the title is read, since the title text comes from the loaded view
        // model.
        viewModel.load()

        titleBar.getCenterTextView().apply {
            text = viewModel.topbar_title
        }

        refreshLayout.setOnRefreshListener {
            page = 1
            loadListFromApi()
        }

        refreshLayout.setOnLoadMoreListener {
            loadListFromApi()
        }

        adapter.setOnItemClickListener {
            val item = adapter.getItem(it)
            Pdu.cmd.run(context, "openUnit://user_order?id=${item.id}")
        }



        // The first fetch goes through reload so the page is reset to 1.
        reload("")
    }

    override fun loadingTarget(): View? = recyclerView


    override fun reload(options: String?) {
        page = 1
        loadListFromApi()
    }

    private fun loadListFromApi(){
        var params = HashMap<String, Any>()
        params["page"] = page

        doApi("user_order/listData", JSON.toJSONString(params), object : ApiErrorResult(){
            override fun onSuccess(result: String?) {
                // Pulls the nested "rt.d.data" node out of the response as JSON text, which is
                // then parsed as an array of order beans.
                var rt_d_data = JsonUtil.getJsonData(com.alibaba.fastjson.JSON.parseObject(result), "rt.d.data")
                val data = JSON.parseArray(rt_d_data, OrderListBean::class.java)
                // Page 1 replaces the existing rows so a refresh doesn't duplicate them; later
                // pages append.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(data)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // E.g. page 2 returning 10 rows moves page to 3. An empty or null page leaves page
                // unchanged and marks the list as having no more data.
                if (data != null && data.size != 0) {
                    page++
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // The empty view depends on the total row count, so an empty later page keeps the
                // earlier rows visible.
                if (adapter.getCount() == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.getCount() > 0) {
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Only a failed first page shows the timeout view. A failed later page keeps the
                // shown rows, and page stays unchanged so the next load-more asks for the same
                // page.
                if (page == 1) loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

}
