/*
 * Shows the courses for one subject as a list or grid, with a row of selectable labels that
 * narrows the list to one store. newInstance puts the subject key into the arguments and initData
 * reads it back. onConstructUnitData then gets the shared view model, builds the labels and the
 * adapter, and fills the list. The label click, pull-to-refresh and refresh(order) paths each
 * clear the adapter, refill it from getFilterCourseList using subjectKey and storeId, and then
 * show either the empty page or the content. viewModel and adapter are set only in
 * onConstructUnitData, so the listeners and refresh(order) depend on it having run first.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.page

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.ProductTypeBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.course_list.Course_list
import cn.net.eldatia.liantigou.economist.units.course_list.adapter.CourseItemAdapter
import cn.net.eldatia.liantigou.economist.units.course_list.viewmodel.CourseListViewModel
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import com.donkingliang.labels.LabelsView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import android.view.View
import kotlinx.android.synthetic.main.fragment_course_item.*

/**
 * 课程列表
 */
class CourseItemFragment : BaseUnitFragment() {

    lateinit var viewModel: CourseListViewModel
    lateinit var adapter: CourseItemAdapter
    lateinit var subjectKey: String
    // Labels for this subject, in display order. The click position indexes into this list, and
    // the checked flag decides how each label is styled.
    var tags = arrayListOf<ProductTypeBean>()
    // Starts empty and is replaced by the id of the clicked label. Every call to
    // getFilterCourseList gets this value.
    var storeId = ""

    // Lets the no-argument refresh skip its work until onConstructUnitData has created the
    // adapter.
    fun isAdapterInit() = this::adapter.isInitialized

    companion object {
        /**
         * The key is saved under "subjectKey", which is the name initData reads back with a
         * non-null assertion.
         */
        fun newInstance(subjectKey: String): CourseItemFragment {
            val bundle = Bundle()
            return CourseItemFragment().apply {
                bundle.putString("subjectKey", subjectKey)
                arguments = bundle
            }
        }
    }

    override fun unitInstance(): BaseUnit = Course_list()

    override fun initData() {
        // Throws if the fragment was created without the "subjectKey" argument, for example not
        // through newInstance.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))
        // Pull-to-refresh is on and load-more is off, so the list is always a single page that
        // gets replaced as a whole.
        refreshLayout.apply {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            //决定是否在列表尾部上拉的时候触发LoadMore事件
            setEnableAutoLoadMore(false)
            setEnableLoadMore(false)
        }
    }

    override fun initListener() {
        // Pulling down goes through getListData, which reloads the data before it filters.
        refreshLayout.setOnRefreshListener {
            getListData()
        }
        // Exactly one label stays checked. All flags are cleared, the clicked one is marked and
        // its id is recorded. setLabs redraws the styles, and the list is filtered again from data
        // already held by the view model.
        labels_tag.setOnLabelClickListener { label, data, position ->
            tags.forEach {
                it.checked = false
            }
            tags[position].checked = true
            storeId = tags[position].id
            setLabs()

            adapter.clear()
            adapter.addAll(viewModel.getFilterCourseList(subjectKey, null, storeId))
            if (adapter.count == 0)
                loadService.showCallback(EmptyCallback::class.java)
            else
                loadService.showSuccess()
        }

    }


    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiResult {
            override fun onSuccess(result: String?) {
                // The view model is reloaded before filtering, so the new list reflects the server
                // update instead of the old data.
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getFilterCourseList(subjectKey, null, storeId))

                if (adapter.count == 0)
                    loadService.showCallback(EmptyCallback::class.java)
                else
                    loadService.showSuccess()
                // The synthetic view can be null if the view has gone by the time the callback
                // arrives.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }

        })

    }

    fun showTag(isShowTag: Boolean) {
        labels_tag.visibility = if (isShowTag) View.VISIBLE else View.GONE
    }


    // The loading, empty and success states are shown over the recycler view.
    override fun loadingTarget(): View? = recyclerView

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = CourseListViewModel.getInstance()

        // Each call replaces the tag list, which also drops any earlier checked state.
        tags = viewModel.getTags(subjectKey)
        setLabs()

        adapter = CourseItemAdapter(context, viewModel.overflow)
        // With overflow "img", items go in a two-column grid with 16dp spacing. Removing the first
        // existing decoration keeps repeat calls from stacking spacing.
        if (TextUtils.equals(viewModel.overflow, "img")) {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            if (recyclerView.itemDecorationCount > 0)
                recyclerView.removeItemDecorationAt(0)
            recyclerView.addItemDecoration(CourseItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(getContext(), 16f)))
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = adapter

        adapter.clear()
        adapter.addAll(viewModel.getFilterCourseList(subjectKey, null, storeId))

        if (adapter.count == 0)
            loadService.showCallback(EmptyCallback::class.java)
        else
            loadService.showSuccess()


        adapter.setOnItemClickListener { position ->
            routeHelper.forwardCourse(adapter.getItem(position))
        }
    }

    fun setLabs() {
        // A checked label gets a primary-coloured stroke and tinted fill, and the others get a
        // gray fill. The provider returns the name as the label text.
        labels_tag.setLabels(tags,
            LabelsView.LabelTextProvider { label, position, data ->
                if (data.checked) {
                    label.setTextColor(Theme.instance().color(R.color.common333))
                    label.background = ThemeShapeUtils.getRoundStrokeDrawable(
                        getContext(),
                        40,
                        Theme.instance().color(R.color.primary),
                        1,
                        Theme.instance().color(R.color.primary, "10")
                    )
                } else {
                    label.setTextColor(Theme.instance().color(R.color.common333))
                    label.background = ThemeShapeUtils.getRoundDrawable(getContext(),
                        40,
                        Theme.instance().color(R.color.backgroundGray))
                }
                data.name
            })
    }

    fun refresh(order: CourseListViewModel.Order.Content? = null) {
        adapter.clear()
        adapter.addAll(viewModel.getFilterCourseList(subjectKey, order, storeId))
        // Success is shown first and then replaced by the empty page when there are no items.
        loadService.showSuccess()
        if (adapter.count == 0)
            loadService.showCallback(EmptyCallback::class.java)
    }

    // Only redraws the current items without filtering again. A bare refresh() call resolves to
    // this overload, so the filtering version needs an explicit order argument.
    fun refresh() {
        if (isAdapterInit())
            adapter.notifyDataSetChanged()
    }

    override fun getLayout() = R.layout.fragment_course_item

}
