/*
 * Shows the download tasks that are not yet complete and lets the user pause, resume or remove all
 * of them at once. `initData` creates the adapter, `initView` attaches it to the recycler view,
 * and `onConstructUnitData` fills it from `DownloadModule` and wires the two bulk buttons. The tag
 * on `btn_all_pause` is either "pause" or "start" and records which action the next click
 * performs. `onDestroy` calls the adapter's and the module's unregister methods before the base
 * class is destroyed.
 */
package cn.net.eldatia.liantigou.economist.units.download.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.download.Download
import cn.net.eldatia.liantigou.economist.units.download.adapter.DownloadListAdapter
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback

import kotlinx.android.synthetic.main.activity_download_list.*

class DownloadListActivity : BaseActivity() {

    private lateinit var adapter: DownloadListAdapter

    override fun unitInstance(): BaseUnit =Download()

    override fun initData(bundle: Bundle?) {
        // `initView` and `onConstructUnitData` both use this lateinit adapter, so it has to be
        // created here first; reading it earlier throws.
        adapter = DownloadListAdapter(context)
    }

    override fun loadingTarget(): View {
        // The load service draws its empty view over this refresh layout.
        return refreshLayout
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        btn_back.setOnClickListener {
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val list= DownloadModule.getInstance().allNotCompleteTask
        // On a null or empty list the method returns before any click listener is set, so both
        // bulk buttons stay inert.
        if (list == null || list.isEmpty()) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        // The adapter is cleared first so that a repeated call replaces the rows rather than
        // appending duplicates.
        adapter.clear()
        adapter.addAll(list)

        btn_all_pause.setOnClickListener {
            if(adapter.count <= 0){
                return@setOnClickListener
            }
            // A tag of "pause" means the tasks are running, so the click stops them and flips the
            // tag to "start". Any other tag value resumes them.
            if(btn_all_pause.tag == "pause"){
                DownloadModule.getInstance().stopAllTask()
                btn_all_pause.tag = "start"
                tv_all_pause.text = "全部开始"
                iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
            }else{
                DownloadModule.getInstance().resumeAllTask()
                btn_all_pause.tag = "pause"
                tv_all_pause.text = "全部暂停"
                iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
            }
        }

        btn_all_remove.setOnClickListener {
            if(adapter.count <= 0){
                return@setOnClickListener
            }
            DownloadModule.getInstance().removeAllTask()
            // The adapter's task registration is dropped before its rows are cleared. The empty
            // view then replaces the list.
            adapter.unRegisterTask()
            adapter.clear()
            loadService?.showCallback(EmptyCallback::class.java)
        }

        // This sets the button's starting state before any click. If every task is stopped, the
        // first click starts them all.
        if (adapter.isAllStop) {
            btn_all_pause.tag = "start"
            tv_all_pause.text = "全部开始"
            iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
        } else {
            btn_all_pause.tag = "pause"
            tv_all_pause.text = "全部暂停"
            iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
        }

    }

    override fun onDestroy() {
        // Both unregister calls run before `super.onDestroy()`.
        adapter.unRegisterTask()
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }

    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_list
    }
}
