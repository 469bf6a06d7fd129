/*
 * Shows the products of one store category as a list, with pull-to-refresh. newInstance puts the
 * category into the arguments, and initData reads it back. onConstructUnitData takes the
 * StoresViewModel singleton and fills the adapter with that category's products. A pull-to-refresh
 * calls the "dp_update/init" API and, on success, reloads the view model and refills the list.
 * viewModel is only assigned in onConstructUnitData, so a refresh must not finish before that call
 * has run.
 */
package cn.net.eldatia.liantigou.economist.units.stores.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.course_list.Course_list
import cn.net.eldatia.liantigou.economist.units.stores.adapter.StoresItemAdapter
import cn.net.eldatia.liantigou.economist.units.stores.viewmodel.StoresViewModel
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import kotlinx.android.synthetic.main.fragment_list.*

class StoresItemFragment : BaseUnitFragment() {

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    companion object {
        /**
         * The category is stored as a Serializable under the "category" key, which initData reads
         * back, so both places must use the same key.
         */
        fun newInstance(category: StoresViewModel.Category): StoresItemFragment {
            val bundle = Bundle()
            val fragment = StoresItemFragment()
            bundle.putSerializable("category", category)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var adapter: StoresItemAdapter
    lateinit var viewModel: StoresViewModel
    lateinit var category: StoresViewModel.Category
    override fun initData() {
        // If the arguments have no "category" entry, casting null to this non-null type throws.
        category = requireArguments().getSerializable("category") as StoresViewModel.Category
    }

    override fun initView() {
        adapter = StoresItemAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Only the decoration at index 0 is removed, so running initView again on the same
        // RecyclerView swaps the 8dp spacing instead of adding a second one.
        if (recyclerView.itemDecorationCount > 0)
            recyclerView.removeItemDecorationAt(0)
        recyclerView.addItemDecoration(StoresItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(
                context,
                8F
        )))
        recyclerView.adapter = adapter
        // Only pull-to-refresh is switched on, and every load-more mode is off, so the list always
        // shows the whole category at once.
        refreshLayout.setEnableRefresh(true) //是否启用下拉刷新功能
        refreshLayout.setEnablePureScrollMode(false) //是否启用纯滚动模式
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(false) //是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableLoadMore(false) //是否启用上拉加载功能
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { getListData() }
    }


    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiResult {
            override fun onSuccess(json: String) {
                // The view model is reloaded before the adapter is refilled, so the list shows the
                // data fetched by this API call.
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getProductByCate(category))
                // A category with no products shows the empty-state callback in place of the list.
                if (adapter.count == 0)
                    loadService.showCallback(EmptyCallback::class.java)
                else
                    loadService.showSuccess()
                // The synthetic view property can be null if the view is gone by the time the
                // response arrives, so the refresh spinner is only stopped when it still exists.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }
        })
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = StoresViewModel.getInstance()
        adapter.clear()
        adapter.addAll(viewModel.getProductByCate(category))
        if (adapter.count == 0)
            loadService.showCallback(EmptyCallback::class.java)
        else
            loadService.showSuccess()
        // A tap opens the stores_product unit, passing the product's no and the category id in the
        // query string.
        adapter.setOnItemClickListener { position ->
            val data = adapter.getItem(position)
            Pdu.cmd.run(context, "openUnit://stores_product?no=${data.no}&st_id=${category.id}")
        }

    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

}
