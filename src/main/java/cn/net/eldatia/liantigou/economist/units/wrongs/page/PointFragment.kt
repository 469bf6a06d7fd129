/*
 * Lists the wrong-answer knowledge points from PointViewModel and lets the user start
 * consolidation practice on one. The view model and adapter are made in initData and then used by
 * initView and initListener. loadData runs on every resume and after each subject choice. It
 * copies the view model's points into the adapter and switches between the list and an empty-state
 * view. The two practice buttons send an ordered parameter map to ApiHelper's exercise route.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.page

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.model.PointItemBean
import cn.net.eldatia.liantigou.economist.model.SubjectBean
import cn.net.eldatia.liantigou.economist.units.wrongs.adapter.WrongsPointAdapter
import cn.net.eldatia.liantigou.economist.units.wrongs.viewmodel.PointViewModel
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.dialog.BottomSubjectDialog
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup

class PointFragment : BaseFragment() {

    /**
     * lateinit, so any use before initData has run throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PointViewModel
    lateinit var adapter: WrongsPointAdapter

    override fun getLayout(): Int = R.layout.fragment_wrongs_point

    override fun initData() {
        viewModel = PointViewModel()
        adapter = WrongsPointAdapter(context)
    }

    override fun loadingTarget(): View = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun initView() {

        requireView().findViewById<SuperButton>(R.id.btn_subject_tag)
            .setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Registers the empty-state view with its icon and message, so loadData can show it by
        // class when there are no points.
        loadService?.setCallBack(
            EmptyCallback::class.java, EmptyTransport(
                R.drawable.ic_no_content, "暂无错题信息"
            )
        )

        requireView().findViewById<LinearLayout>(R.id.linear_subject)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    XPopup.Builder(context).asCustom(
                        BottomSubjectDialog(
                            activity as BaseActivity,
                            object : BottomSubjectDialog.MyClick {
                                // The chosen subject is ignored here; the list is rebuilt from
                                // whatever viewModel.load() yields afterward.
                                override fun onSelect(bean: SubjectBean?) {
                                    loadData()
                                }
                            }
                        )
                    ).show()
                }
            })
    }

    override fun onResume() {
        super.onResume()

        // Reloading on each resume picks up changes made on the exercise screen after returning
        // from it.
        loadData()
    }

    override fun initListener() {

        adapter.setOnOperationListener(object : WrongsPointAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean?) {

            }

            override fun onConsolidateClick(data: PointItemBean) {
                // A LinkedHashMap keeps the keys in the order they are put in when the map is
                // passed on.
                val map: MutableMap<String, String> = LinkedHashMap<String, String>()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                // The title is the fixed prefix plus the point's name, so a point named "A" gives
                // "错题巩固 A".
                map["title"] = "错题巩固 ${data.name}"
                // "1" marks the consolidate action; the waiting-to-consolidate handler below
                // builds the same map with "0".
                map["consolidate"] = "1"
                map["item_no"] = ""
                ApiHelper.getInstance(this@PointFragment).toExercise(routeHelper, map)
            }

            override fun onWaitConsolidateClick(data: PointItemBean) {
                val map: MutableMap<String, String> = LinkedHashMap()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                map["title"] = "错题巩固 ${data.name}"
                map["consolidate"] = "0"
                map["item_no"] = ""
                ApiHelper.getInstance(this@PointFragment).toExercise(routeHelper, map)
            }

        })
    }

    /**
     * Rebuilds the list from scratch: the adapter is cleared before the new points are added, so
     * repeated calls never duplicate rows.
     */
    fun loadData() {

        viewModel.load()

        adapter.clear()
        // points is read as soon as load() returns, so only what load has put there by then is
        // shown.
        adapter.addAll(viewModel.points)
        adapter.refresh()

        // A count of zero shows the registered empty view; any other count shows the list.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }

    }
}
