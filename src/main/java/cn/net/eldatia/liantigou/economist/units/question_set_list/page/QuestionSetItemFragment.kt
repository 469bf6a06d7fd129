/*
 * Shows one subject's question sets in a list that a row of tag labels filters, and opens a set's
 * unit when an item is tapped. The subject key comes from the fragment arguments. Once unit data
 * is constructed, the shared view model supplies the tags and the filtered list, the adapter is
 * filled, and the load service shows either the list or an empty state. Pull-to-refresh calls the
 * "dp_update/init" API and reloads the view model before filtering again. Tapping a label makes it
 * the only checked tag and filters by its id.
 */
package cn.net.eldatia.liantigou.economist.units.question_set_list.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.ProductTypeBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.question_set_list.Question_set_list
import cn.net.eldatia.liantigou.economist.units.course_list.viewmodel.CourseListViewModel
import cn.net.eldatia.liantigou.economist.units.question_set.adapter.QuestionSetItemAdapter
import cn.net.eldatia.liantigou.economist.units.question_set_list.viewmodel.QuestionSetListViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import com.donkingliang.labels.LabelsView

import kotlinx.android.synthetic.main.fragment_course_item.*

import java.util.ArrayList

class QuestionSetItemFragment : BaseUnitFragment() {
    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    companion object {
        /**
         * Stores the key under "subjectKey", the same name initData reads back.
         */
        fun newInstance(subjectKey: String): QuestionSetItemFragment {
            var bundle = Bundle()
            var fragment = QuestionSetItemFragment()
            bundle.putString("subjectKey", subjectKey)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var adapter: QuestionSetItemAdapter
    lateinit var subjectKey: String
    lateinit var viewModel: QuestionSetListViewModel
    /**
     * Replaced by the view model's tags for this subject in onConstructUnitData; each tag's
     * checked flag drives how setLabs styles its label.
     */
    var tags = ArrayList<ProductTypeBean>()
    /**
     * Passed as the third filter argument on every fill; it starts empty and takes the id of the
     * last tapped label.
     */
    var storeId = ""

    override fun initData() {
        // The !! throws if the fragment was made without a "subjectKey" argument, so build it
        // through newInstance.
        subjectKey = requireArguments().getString("subjectKey")!!

    }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)//Disable pull-up loading when content does not fill the screen
        refreshLayout.setEnableAutoLoadMore(false)//Automatic pull-up to load more
        refreshLayout.setEnableLoadMore(false)
        // Registers the empty-state picture and text that showCallback(EmptyCallback) displays
        // whenever the filtered list has no items.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无题集"))
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { getListData() }
        // Clearing every flag first keeps one tag checked: tapping position 2 of three tags leaves
        // only tags[2] checked and sets storeId to its id. setLabs then redraws the labels, and
        // the list is filtered again.
        labels_tag.setOnLabelClickListener { label, data, position ->
            tags.forEach {
                it.checked = false
            }
            tags[position].checked = true
            storeId = tags[position].id
            setLabs()
            adapter.clear()
            adapter.addAll(viewModel.getFilterList(subjectKey, null, storeId))
            if (adapter.count == 0) {
                loadService.showCallback(EmptyCallback::class.java)
            } else {
                loadService.showSuccess()
            }
        }
    }

    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiResult {
            override fun onSuccess(httpResult: String?) {
                // The view model is reloaded before the filter runs, so the list built below
                // reflects the data the API call just updated.
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getFilterList(subjectKey, null, storeId))
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                // The view may be gone by the time the result arrives, so the refresh layout is
                // only finished when it still exists.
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

    override fun getLayout(): Int {
        return R.layout.fragment_course_item
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = QuestionSetListViewModel.getInstance()
        // Tags must be loaded before setLabs, which builds one label per tag.
        tags = viewModel.getTags(subjectKey)
        setLabs()

        adapter = QuestionSetItemAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(subjectKey, null,storeId))
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener {
            // Opens the question set unit for the tapped item, using that item's no.
            Pdu.cmd.run(context, "openUnit://question_set?no=${adapter.getItem(it).no}")
        }
    }

    fun setLabs() {
        // The provider styles each label by its tag's checked flag and returns the tag name as the
        // label text. Checked tags get a primary-colour stroke; the others get a grey fill.
        labels_tag.setLabels<ProductTypeBean>(tags, LabelsView.LabelTextProvider { label, position, data ->
            if ((data).checked) {
                label.setTextColor(Theme.instance().color(R.color.common333))
                label.background = ThemeShapeUtils.getRoundStrokeDrawable(getContext(), 40, Theme.instance().color(R.color.primary), 1, Theme.instance().color(R.color.primary, "10"))

            } else {
                label.setTextColor(Theme.instance().color(R.color.common333))
                label.background = ThemeShapeUtils.getRoundDrawable(getContext(), 40, Theme.instance().color(R.color.backgroundGray))
            }
            data.name
        })
    }

    fun refresh(order: CourseListViewModel.Order.Content? = null) {
        // A page whose view is not made yet has nothing to refresh: its first construct fills it.
        if (!this::adapter.isInitialized) return
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(subjectKey, null,storeId))
        // Success is shown first, then replaced by the empty state when the filtered list has no
        // items.
        loadService.showSuccess()
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }
    }
}
