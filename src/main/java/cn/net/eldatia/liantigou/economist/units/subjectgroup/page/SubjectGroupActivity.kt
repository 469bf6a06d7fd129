/*
 * Shows a list of subject groups and sends the one the user picks to the server. The view model
 * supplies the data, the adapter renders it in the recycler view, and the adapter's click listener
 * submits the chosen child entry's key. When the server accepts it, the screen announces the
 * change through a sticky event and navigates back.
 */
package cn.net.eldatia.liantigou.economist.units.subjectgroup.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.SubjectGroupEvent
import cn.net.eldatia.liantigou.economist.model.SubjectGroupBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.subjectgroup.Subjectgroup
import cn.net.eldatia.liantigou.economist.units.subjectgroup.adapter.SubjectGroupAdapter
import cn.net.eldatia.liantigou.economist.units.subjectgroup.viewmodel.SubjectGroupViewModel
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_subject_group.*

import org.greenrobot.eventbus.EventBus

class SubjectGroupActivity: BaseActivity() {

    override fun unitInstance(): BaseUnit {
        return Subjectgroup()
    }

    lateinit var viewModel: SubjectGroupViewModel
    lateinit var adapter:SubjectGroupAdapter
    /**
     * Both fields are lateinit, so this must run before initView and onConstructUnitData use them;
     * reading an unassigned lateinit property throws.
     */
    override fun initData(bundle: Bundle?) {
        viewModel= SubjectGroupViewModel()
        adapter= SubjectGroupAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
        recyclerView.layoutManager= LinearLayoutManager(context)
        recyclerView.adapter= adapter
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        img_close.setOnClickListener { finish() }
    }

    override fun reload(options: String?) {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Clearing before refilling means that if this runs again, the rows are replaced instead
        // of being appended twice.
        adapter.clear()
        adapter.addAll(viewModel.list)
        // A new listener replaces the old one each time unit data is constructed, so only one
        // submit handler is active at a time.
        adapter.setOnSubjectGroupClickListener(object :SubjectGroupAdapter.OnSubjectGroupClickListener{
            override fun onSubjectGroupClick(
                bean: SubjectGroupBean,
                childBean: SubjectGroupBean.ChildBean
            ) {
                // The request body is a one-field JSON object, serialized by fastjson as
                // {"sg_key": <child key>}.
                val value = mapOf(
                    "sg_key" to childBean.key
                )
                doApi("subjectgroup/submit", JSON.toJSONString(value),object : ApiResult {
                    override fun onSuccess(content: String?) {
                        // The event is posted as sticky, so a subscriber that registers after this
                        // screen closes still receives it. It is posted before navigating back.
                        EventBus.getDefault().postSticky(SubjectGroupEvent(true))
                        routeHelper.backward()
                    }
                })
            }

        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_subject_group
    }
}
