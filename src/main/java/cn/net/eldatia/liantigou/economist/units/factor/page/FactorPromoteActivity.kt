/*
 * Shows a paged list of promoters for one record, whose id comes from the "fid" intent extra, and
 * lets the user revoke that record's promotion status. Once unit data is built, the activity
 * reloads page 1. Pull-to-refresh resets the page counter and load-more fetches the next page,
 * both through loadData, which posts fid and page to "factor/lists". The page counter is shared by
 * every load and advances only when a page returns items. The bottom button appears only when the
 * view model supplies a label, and confirming its dialog calls "factor/del" and returns RESULT_OK.
 */
package cn.net.eldatia.liantigou.economist.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.factor.Factor
import cn.net.eldatia.liantigou.economist.units.factor.adapter.PromoteItemAdapter
import cn.net.eldatia.liantigou.economist.units.factor.model.FactorPromoterBean
import cn.net.eldatia.liantigou.economist.units.factor.viewmodel.FactorViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.dialog.HAlertDialog
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import kotlinx.android.synthetic.main.activity_promote_list.*

/**
 *推广列表页面
 */
class FactorPromoteActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_promote_list
    }

    // Created on first access; load() runs before lowerBottomButton is read from it.
    private val viewModel: FactorViewModel by lazy {
        FactorViewModel()
    }
    private val adapter: PromoteItemAdapter by lazy {
        PromoteItemAdapter(context)
    }

    // Next page to request. It is reset to 1 by reload and refresh and grows only after a
    // non-empty page, so after pages 1 and 2 return rows it holds 3.
    var page = 1
    // Read once from the "fid" extra and sent as fid in list requests and as id in the delete
    // request.
    internal val id by lazy {
        intent.getStringExtra("fid")
    }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_cancel_user.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        refreshLayout.setEnableRefresh(true) //是否启用下拉刷新功能
        refreshLayout.setEnablePureScrollMode(false) //是否启用纯滚动模式
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(true)//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableLoadMore(true)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Registers the empty-state image and text that EmptyCallback shows when the list has no
        // rows.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无推广信息"))

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Must run before the next lines, which take the button label and visibility from the view
        // model.
        viewModel.load()
        titleBar.centerTextView.text = intent.getStringExtra("name") + "的团队"
        btn_cancel_user.text = viewModel.lowerBottomButton
        // A null or empty label hides the button entirely.
        btn_cancel_user.visibility = if (viewModel.lowerBottomButton.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The first load shows the loading state and then asks for page 1.
        reload("")

        refreshLayout.setOnRefreshListener {
            page = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            loadData()
        }

        /**
         * 取消用户的推广资格
         */
        btn_cancel_user.setOnClickListener {
            HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认取消${intent.getStringExtra("name")}的推广资格")
                    .setSubmitButton { dialog ->
                        val map = JSONObject()
                        map.put("id", id)
                        // Only the success path is handled here. RESULT_OK lets the calling screen
                        // know the promoter was removed before this screen closes.
                        doApi("factor/del", JSON.toJSONString(map), object : ApiResult {
                            override fun onSuccess(msg: String?) {
                                setResult(Activity.RESULT_OK)
                                routeHelper.backward()
                            }
                        })
                    }
                    .build()
                    .show()
        }

    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun reload(s: String) {
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }


    private fun loadData() {
        val map = LinkedHashMap<String, Any>()
        map["fid"] = id
        map["page"] = page
        doApi("factor/lists", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(msg: String?) {
                // Rows are parsed from the array at path rt.d.data of the response.
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(msg, "rt.d.data"), FactorPromoterBean::class.java)
                // Page 1 replaces the current rows, while later pages append to them.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                /**初始化刷新控件状态**/
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty or null page marks the list as having no more data and leaves page
                // unchanged.
                if (list.isNullOrEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++;
                }
                // The empty state depends on the total row count, not on this page, so an empty
                // page 3 still keeps earlier rows visible.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            override fun onError(msg: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Only a failed first page shows the timeout screen. A failed later page keeps the
                // existing rows and the same page number, so the next load-more asks for that page
                // again.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }

        })

    }

}
