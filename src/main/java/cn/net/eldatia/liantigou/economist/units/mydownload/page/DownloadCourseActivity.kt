/*
 * Lists downloaded courses for the Download unit, with a back button and a button that opens the
 * download list. initData creates the adapter and view model. onConstructUnitData reloads the view
 * model, sets the title and button text, and rebuilds the list, and onResume calls
 * constructUnitData each time the activity returns to the foreground. A tapped row opens either a
 * details screen or the course itself, and removing a row deletes that course's completed download
 * tasks. onDestroy unregisters the download module before the base teardown.
 */
package cn.net.eldatia.liantigou.economist.units.mydownload.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.download.Download
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule
import cn.net.eldatia.liantigou.economist.units.download.page.DownloadListActivity
import cn.net.eldatia.liantigou.economist.units.mydownload.adapter.DownloadCourseAdapter
import cn.net.eldatia.liantigou.economist.units.mydownload.viewmodel.DownloadViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_download_course.*

class DownloadCourseActivity : BaseActivity() {

    protected override fun unitInstance(): BaseUnit = Download()

    private lateinit var adapter: DownloadCourseAdapter
    private lateinit var viewModel: DownloadViewModel

    override fun initData(bundle: Bundle?) {
        adapter = DownloadCourseAdapter(context)
        viewModel = DownloadViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setStatusBar()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Fills tv_cacheing_number's shape with the theme's secondary colour and turns shape
        // drawing on.
        tv_cacheing_number.setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()

        // Registers the message shown in place of the list when no course is listed.
        loadService.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无视频缓存"))
        btn_back.setOnClickListener { routeHelper.backward() }
        btn_cacheing.setOnClickListener { routeHelper.forward(DownloadListActivity::class.java) }
    }

    override fun loadingTarget(): View = refreshLayout

    override fun doBusiness() {}

    // The body is empty and does not call super, so the base loadTheme code does not run for this
    // screen.
    protected override fun loadTheme() {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        // The menu text from the view model labels the button that opens DownloadListActivity.
        btn_cacheing.text = viewModel.menu
        // Clearing before adding makes each resume replace the list instead of appending to it.
        adapter.clear()
        adapter.addAll(viewModel.getDownloadCourses())
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        // A new listener is set on every call, and both callbacks look the item up by position at
        // click time.
        adapter.setOnItemOperateListener(object : DownloadCourseAdapter.OnItemOperateListener {
            override fun onItemClick(position: Int) {

                // Own courses open DownloadCourseDetailsActivity with the course no passed as the
                // no parameter. Other courses go through forwardCourse with the whole item.
                if (adapter.getItem(position).isOwn()) {
                    routeHelper.builder()
                            .setCls(DownloadCourseDetailsActivity::class.java)
                            .addParams("no", adapter.getItem(position).no)
                            .build().forward()
                } else {
                    routeHelper.forwardCourse(adapter.getItem(position))
                }
            }

            override fun onRemoveClick(position: Int) {
                // The completed tasks are removed before the row, because the item can no longer
                // be read by this position once adapter.remove has run.
                DownloadModule.getInstance().removeAllCompleteTask2Product(adapter.getItem(position).no)
                adapter.remove(position)
                // The count is checked again after removal, so deleting the only remaining row
                // switches to the empty state.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list on every resume, for example after coming back from
        // DownloadListActivity or the details screen.
        constructUnitData()
    }

    override fun bindLayout(): Int = R.layout.activity_download_course

    override fun reload(options: String?) {

    }

    override fun onDestroy() {
        // Unregisters from the download module before the base class finishes destroying the
        // activity.
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }
}
