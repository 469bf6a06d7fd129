/*
 * Shows a paged list of news items for one category, fetching each page from "news/listInfo" and
 * adding it to a NewsItemAdapter inside a refresh layout. newInstance stores the category in the
 * fragment arguments, initData reads it back, and onConstructUnitData resets to page 1 and starts
 * the first request. Pull-to-refresh also restarts at page 1, while load-more reuses the current
 * page counter. That counter is the main shared state: it advances only after a page returns
 * items, so it always names the next page to request. Tapping a row runs a news detail command for
 * that item's id.
 */
package cn.net.eldatia.liantigou.economist.units.news.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.NewsBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.course_list.Course_list
import cn.net.eldatia.liantigou.economist.units.news.adapter.NewsItemAdapter
import cn.net.eldatia.liantigou.economist.units.news.viewmodel.NewsViewModel
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_list.*

class NewsItemFragment : BaseUnitFragment() {

    lateinit var viewModel: NewsViewModel

    lateinit var category: NewsViewModel.Category

    lateinit var adapter: NewsItemAdapter

    // Next page to request; starts at 1, is reset to 1 on refresh and on construct, and is
    // incremented only after a non-empty response.
    var page = 1

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    override fun initData() {
        // Requires the "category" argument set by newInstance: requireArguments throws without a
        // bundle, and the non-null cast throws if the key is absent.
        category = requireArguments().getSerializable("category") as NewsViewModel.Category
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more does not fire while the rows do not fill the screen, and it triggers
        // automatically when scrolling near the end.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        adapter = NewsItemAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Registers the empty-state icon and text that onSuccess shows when the adapter ends up
        // with no rows.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无资讯")
        )
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // Setting page to 1 makes onSuccess clear the adapter and replace the list; load-more
            // leaves page alone because it already points past the last loaded page.
            page = 1
            loadListFromApi()
        }
        refreshLayout.setOnLoadMoreListener {
            loadListFromApi()
        }
        this.adapter.setOnItemClickListener {
            // The clicked position is mapped to its bean id, which is used to build the detail
            // command.
            Pdu.cmd.run(
                context,
                DataStructureHelper.getInstance(context)
                    .buildNewsDetailCmd(adapter.getItem(it).id)
            )
        }
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    // The first request waits for unit data to be ready; isServer and unitData are not used here.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = NewsViewModel.getInstance()
        page = 1
        loadListFromApi()
    }

    private fun loadListFromApi() {
        // Request body looks like {"gid": <category id>, "page": 2}.
        val params = HashMap<String, Any?>()
        params["gid"] = category.id
        params["page"] = page
        doApi(
            "news/listInfo",
            JSON.toJSONString(params),
            object : ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    Logger.d("news:" + result)
                    val jsonData = JSON.parseObject(result)
                    val data = JsonUtil.getJsonData(jsonData, "rt.d.data")
                    val items = JSON.parseArray<NewsBean>(data, NewsBean::class.java)
                    // Page 1 means a first load or a refresh, so old rows are dropped instead of
                    // appended to.
                    if (page == 1) {
                        adapter.clear()
                    }
                    adapter.addAll(items)
                    loadService.showSuccess()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // For example, page 2 returning 10 items moves page to 3; a null or empty list
                    // leaves page unchanged and stops further load-more.
                    if (items != null && items.size != 0) {
                        page++
                    } else {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                    // The total row count decides the empty view, so an empty later page still
                    // keeps the rows already shown.
                    if (adapter.count == 0) {
                        loadService.showCallback(EmptyCallback::class.java)
                    } else {
                        loadService.showSuccess()
                    }
                    if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                        loadService.showSuccess()
                    }
                }

                override fun onError(error: String?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // Only a failed first page replaces the content with the timeout view. After a
                    // later failure, the rows and page stay as they were, so the next load-more
                    // retries the same page.
                    if (page == 1) {
                        loadService.showCallback(TimeoutCallback::class.java)
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Puts the category in the arguments bundle under the key initData reads, so it is
         * restored when the fragment is recreated.
         */
        fun newInstance(category: NewsViewModel.Category): NewsItemFragment {
            val bundle = Bundle()
            val fragment = NewsItemFragment()
            bundle.putSerializable("category", category)
            fragment.arguments = bundle
            return fragment
        }
    }
}
