/*
 * Shows a list of cache items passed in through the fragment arguments and lets the user tick some
 * of them and start their download. initData copies the items into the local list and creates the
 * adapter. initView themes the tips bar, checkbox and button, and fills the adapter. initListener
 * keeps the select-all checkbox and the adapter's per-item checks in step, and hands every checked
 * item to DownloadModule. The adapter is lateinit and is only assigned in initData, so initData
 * must run before initView and initListener touch it.
 */
package cn.net.eldatia.liantigou.economist.units.download.page

import android.graphics.drawable.StateListDrawable
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.units.download.adapter.DownloadPrepareAdapter
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule
import cn.net.eldatia.liantigou.economist.units.download.model.VCacheBean
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils

import kotlinx.android.synthetic.main.fragment_cache_prepare.*

import java.io.Serializable

class DownloadPrepareFragment : BaseFragment() {
    private val list = mutableListOf<VCacheBean>()
    lateinit var adapter: DownloadPrepareAdapter

    companion object {
        /**
         * The list is stored in the arguments as Serializable under "cache", so the List passed in
         * must be a Serializable implementation such as ArrayList, or the cast throws.
         */
        fun newInstance(cache: List<VCacheBean>): DownloadPrepareFragment {
            val fragment = DownloadPrepareFragment()
            val args = Bundle()
            args.putSerializable("cache", cache as Serializable)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        list.clear()
        // Reads back the "cache" entry written by newInstance, so the fragment must be built
        // through newInstance for this unchecked cast to find a list.
        list.addAll(arguments?.getSerializable("cache") as MutableList<VCacheBean>)
        adapter = DownloadPrepareAdapter(context)
    }

    override fun initView() {
        tv_tips.setBackgroundColor(
            ThemeShapeUtils.getTranColor(
                R.color.primary,
                0.1f
            )
        )
        // StateListDrawable uses the first state set that matches, so the empty set, which matches
        // any state, is added last as the fallback for unchecked.
        val shape = StateListDrawable()
        shape.addState(intArrayOf(android.R.attr.state_checked), resources.getDrawable(R.drawable.ic_btn_select))
        shape.addState(intArrayOf(), resources.getDrawable(R.drawable.ic_btn_normal))

        checkBox.background = shape

        btn_handle.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Clearing before addAll means a second initView call does not show the items twice.
        adapter.clear()
        adapter.addAll(list)
        // The select-all box starts ticked only if the adapter reports every item as checked.
        checkBox.isChecked = adapter.isCheckAll()
    }


    override fun initListener() {
        tv_check_all.setOnClickListener {
            // The text label acts as a second toggle: it flips the box itself, then pushes the new
            // state to every item.
            checkBox.isChecked = !checkBox.isChecked
            adapter.checkAll(checkBox.isChecked)
        }
        checkBox.setOnClickListener {
            // By the time the click listener runs, the checkbox has already flipped itself, so
            // isChecked is the new state.
            adapter.checkAll(checkBox.isChecked)
        }
        btn_handle.setOnClickListener {
            val checks = adapter.getChecks()
            // With nothing checked, the button does nothing and the page stays open.
            if (checks.isNullOrEmpty()) return@setOnClickListener
            adapter.getChecks().forEach {
                DownloadModule.getInstance().download(it)
            }
            // Opens the download list and then closes this page, so going back skips the selection
            // screen.
            routeHelper.forward(
                DownloadListActivity::class.java
            )
            routeHelper.backward()
        }

        adapter.setOperateListener(object : DownloadPrepareAdapter.OperateListener {
            override fun onItemClick(data: VCacheBean) {
            }

            // Each per-item toggle re-derives the select-all box, e.g. unticking one of three
            // items clears it.
            override fun onCheck(data: VCacheBean) {
                checkBox.isChecked = adapter.isCheckAll()
            }
        })
    }

    override fun getLayout() = R.layout.fragment_cache_prepare
}
