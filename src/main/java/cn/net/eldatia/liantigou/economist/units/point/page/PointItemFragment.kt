/*
 * Shows one subject's points in a pull-to-refresh RecyclerView, filled from the shared
 * PointViewModel using the subjectKey argument. onConstructUnitData creates the view model and
 * adapter, so getListData and refresh depend on it having run first. Pulling to refresh calls
 * "dp_update/init", reloads the view model and rebuilds the rows, and an empty result shows the
 * empty-content view. A locked point, one where needShare() is true, routes both click kinds
 * through the share dialog. Otherwise an item click opens a reset/start dialog, and an exercise
 * click starts the exercise directly.
 */
package cn.net.eldatia.liantigou.economist.units.point.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.PointItemBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.point.Point
import cn.net.eldatia.liantigou.economist.units.point.adapter.PointItemAdapter
import cn.net.eldatia.liantigou.economist.units.point.viewmodel.PointViewModel
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.widget.dialog.ResetProgressDialog
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_list.*

class PointItemFragment : BaseUnitFragment() {

    // Assigned in onConstructUnitData; reading it earlier throws
    // UninitializedPropertyAccessException, as it does for viewModel.
    lateinit var adapter: PointItemAdapter
    lateinit var viewModel: PointViewModel

    // Read from the fragment arguments in initData and used to filter view model data and in the
    // reset request.
    lateinit var subjectKey: String

    override fun getLayout(): Int = R.layout.fragment_list

    override fun unitInstance(): BaseUnit = Point()

    override fun initData() {
        // The !! throws if the fragment was created without a "subjectKey" argument, so it should
        // be built through newInstance.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        // Only pull-to-refresh is enabled; every load-more mode is switched off below.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
        // Registers the empty-state view with its icon and text; it is shown whenever the adapter
        // ends up with zero rows.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(
            R.drawable.ic_no_content, "暂无题目信息"))
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getListData()
            }
        })
    }

    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiResult {
            override fun onSuccess(result: String?) {
                // The view model is reloaded and the rows replaced before the adapter refresh so
                // the list redraws from the updated data.
                viewModel.load()
                // Clearing before addAll replaces the rows rather than appending to them, so a
                // repeated refresh does not duplicate points.
                adapter.clear()
                adapter.addAll(viewModel.getPointData(subjectKey))
                adapter.refresh()
                // For example, a subject with no points gives count 0 and the empty view, and any
                // row gives the normal content.
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
                // The callback may arrive after the view is gone, so the synthetic refreshLayout
                // is checked before the spinner is stopped.
                if (this@PointItemFragment.refreshLayout != null) {
                    this@PointItemFragment.refreshLayout.finishRefresh()
                    this@PointItemFragment.refreshLayout.finishLoadMore()
                }
            }
        })
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model comes from a shared getInstance accessor, and the list shows only the
        // entries for this fragment's subjectKey.
        viewModel = PointViewModel.getInstance()
        adapter = PointItemAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(viewModel.getPointData(subjectKey))
        adapter.refresh()
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()

        adapter.setOnOperationListener(object : PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {
                // A point that still needs sharing goes to shareToUnlock instead of the dialog or
                // the exercise.
                if (data.needShare()) {
                    shareToUnlock(data)
                } else {
                    // The second bindData argument is true only when data.exercise is nonzero, so
                    // a point with exercise 0 passes false.
                    XPopup.Builder(context).asCustom(ResetProgressDialog(context)
                        .bindData(data.name, data.exercise != 0)
                        .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                            override fun onReset() {
                                // The reset request is sent as JSON with type "point", the point
                                // key and the subject key, inserted in that order.
                                val params = LinkedHashMap<String, String>()
                                params["type"] = "point"
                                params["no"] = data.key
                                params["subject_key"] = subjectKey
                                doApi("do_exercises/resetSchedule", JSON.toJSONString(params),
                                    object : ApiResult {
                                        override fun onSuccess(result: String?) {
                                            // Redraws the current rows only; the view model is not
                                            // reloaded here.
                                            adapter.refresh()
                                        }
                                    })
                            }

                            override fun onStart() {
                                // Start parameters carry type, key and title but no subject key,
                                // and toExercise receives them together with routeHelper.
                                val paramsStart = LinkedHashMap<String, Any>()
                                paramsStart["type"] = "point"
                                paramsStart["no"] = data.key
                                paramsStart["title"] = data.name
                                ApiHelper.getInstance(this@PointItemFragment).toExercise(
                                    routeHelper, paramsStart)
                            }
                        })).show()
                }
            }

            override fun onExerciseClick(data: PointItemBean) {
                if (data.needShare()) {
                    shareToUnlock(data)
                } else {
                    // Same start parameters as the dialog's onStart, so an exercise click skips
                    // the reset dialog entirely.
                    val paramsStart = LinkedHashMap<String, Any>()
                    paramsStart["type"] = "point"
                    paramsStart["no"] = data.key
                    paramsStart["title"] = data.name
                    ApiHelper.getInstance(this@PointItemFragment).toExercise(routeHelper, paramsStart)
                }
            }
        })

    }

    // Redraws without reloading data and needs the adapter from onConstructUnitData to exist.
    fun refresh() {
        adapter.refresh()
    }

    // Asks the user to share, then unlocks the point and refreshes the list
    internal fun shareToUnlock(data: PointItemBean) {
        XPopup.Builder(context).asCustom(ShareDialog(this, "share", "", "")
            .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                override fun onShareSuccess() {
                    val params = LinkedHashMap<String, String>()
                    // The unlock request sends only the point key, as JSON.
                    params["no"] = data.key
                    doApi("share/point_unlock", JSON.toJSONString(params),
                        object : ApiResult {
                            override fun onSuccess(result: String?) {
                                // On success the list is only redrawn, not reloaded from the view
                                // model.
                                refresh()
                            }
                        })
                }
            })).show()
    }

    companion object {
        /**
         * Stores subjectKey in the arguments bundle so that initData can read it back later,
         * including after the fragment is recreated.
         */
        fun newInstance(subjectKey: String): PointItemFragment {
            val args = Bundle()
            val fragment = PointItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }
}
