/*
 * Fetches a product's downloadable items, drops those already cached or queued, and shows the rest
 * in tabbed fragments for selection. `initData` reads `productNo` and `checkId` from the intent.
 * `onConstructUnitData` loads the view model, posts `download/listData` with the product's numbers
 * and, on success, stamps every bean with the product number, filters against `DownloadModule`'s
 * tasks and marks the bean matching `checkId`. It then builds an "全部" tab, plus one tab per group
 * when the first bean is grouped. A request error shows the timeout view; an empty result, before
 * or after filtering, shows the empty view with the message set in `initView`.
 */
package cn.net.eldatia.liantigou.economist.units.download.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.download.Download
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule
import cn.net.eldatia.liantigou.economist.units.download.model.VCacheBean
import cn.net.eldatia.liantigou.economist.units.download.viewmodel.DownloadViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_download_prepare.*

/**
 * @description: 缓存资源选择
 */
class DownloadPrepareActivity : BaseActivity() {
    lateinit var adapter: FragmentTitlePagerAdapter
    override fun unitInstance(): BaseUnit {
        return Download()
    }

    lateinit var  viewModel: DownloadViewModel

    // Both fields start as "" but are overwritten by `getStringExtra`, which returns null when the
    // extra is absent.
    private var productNo: String? = ""
    private var checkId: String? = ""
    override fun initData(bundle: Bundle?) {
         viewModel = DownloadViewModel()
         productNo = intent.getStringExtra("productNo")
         // A null or empty `checkId` skips the pre-check step, so no bean starts checked.
         checkId = intent.getStringExtra("checkId")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The colors pair with `states` by index: selected tabs use primary, and the empty state
        // set matches every other tab, which uses common666.
        var colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666))

        var states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf())

        val colorStateList = ColorStateList(states, colors)
        tabLayout.setTabTextColors(colorStateList)

        // This gives the empty view the message shown when nothing is left to cache.
        loadService.setCallBack(EmptyCallback::class.java, EmptyTransport("所有视频已缓存或添加至缓存队列"))

        btn_back.setOnClickListener {
            routeHelper.backward()
        }
    }

    override fun loadingTarget(): View {
        return findViewById(R.id.loading_target)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // `load` must run before `title` and `product` are read below.
        viewModel.load(productNo)
        tv_title.text  = viewModel.title

        loadService?.showCallback(LoadingCallback::class.java)
        // `LinkedHashMap` keeps "no" before "item_no" in the posted JSON.
        val params = LinkedHashMap<String, String>()
        params["no"] = viewModel.product.no
        params["item_no"] = viewModel.product.item_no
        doApi("download/listData", JSON.toJSONString(params), object :ApiErrorResult(){
            override fun onError(error: String?) {
               loadService?.showCallback(TimeoutCallback::class.java)
            }
            override fun onSuccess(result: String) {
                loadService.showSuccess()
                // The bean array is read from the `rt.d.data` path of the response.
                val data = JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data")
                val list : MutableList<VCacheBean>? = JsonUtil.toJSONArray(data, VCacheBean::class.java)
                if(list.isNullOrEmpty()){
                    loadService?.showCallback(EmptyCallback::class.java)
                }else {
                    adapter.clear()

                    list.forEach {
                        // The product number is stamped before filtering because a cached task
                        // only matches when `productNo`, `no` and `type` all agree.
                        it.productNo = viewModel.productNo
                        if(it.child.isNullOrEmpty()){
                            return@forEach
                        }
                        it.child.forEach {
                            it.productNo = viewModel.productNo

                        }
                    }

                    // This drops items already cached or queued. The first item's group decides
                    // the mode. With group 0, top-level beans are removed. Otherwise children are
                    // removed, and a group left without any goes too.
                    var allCacheList = DownloadModule.getInstance().allTask2VCache
                    var iterator = list.iterator()
                    while (iterator.hasNext()){
                        val vCacheBean = iterator.next()
                        if(list[0].group == 0){
                            if (allCacheList.any {cache ->
                                (vCacheBean != null && cache != null )&& (vCacheBean.no == cache.no
                                            && vCacheBean.type == cache.type
                                            && vCacheBean.productNo == cache.productNo)}) {
                                    iterator.remove()
                            }
                        }else{
                            // In grouped mode a bean with a null child list is skipped by
                            // `continue`, so it is kept.
                            var childIt =  vCacheBean.child?.iterator() ?: continue
                            while(childIt.hasNext()){
                                val vCacheChildBean = childIt.next()
                                // Every cache entry is checked even after a child is removed. If a
                                // second entry matches the same child, the repeated `remove()`
                                // throws `IllegalStateException`, which the catch absorbs.
                                allCacheList.forEach {cache ->
                                    if(( vCacheChildBean != null && cache != null) && (vCacheChildBean.no == cache.no
                                                && vCacheChildBean.type == cache.type
                                                && vCacheChildBean.productNo == cache.productNo)){
                                       try {
                                           childIt.remove()
                                       }catch (e : Exception){
                                           e.printStackTrace()
                                       }
                                    }
                                }
                            }
                            // A group whose children were all removed is dropped as well. For
                            // example, a group with 2 children that are both cached disappears.
                            if (vCacheBean.child.isEmpty()) iterator.remove()
                        }
                    }

                    if (list.isEmpty()){
                        loadService?.showCallback(EmptyCallback::class.java)
                    }else {
                        // Both top-level beans and their children are compared with `checkId`, so
                        // the preselection works in either mode.
                        if (!checkId.isNullOrEmpty()) {
                            list.forEach {
                                it.productNo = viewModel.productNo
                                if (it.no == checkId) {
                                    it.check = true
                                }

                                if (it.child.isNullOrEmpty()) {
                                    return@forEach
                                }
                                it.child.forEach {
                                    it.productNo = viewModel.productNo
                                    if (it.no == checkId) {
                                        it.check = true
                                    }
                                }
                            }
                        }
                        // This flattens the list for the "全部" tab. A group-1 bean contributes its
                        // children, and any other bean contributes itself. For example, two groups
                        // of 3 and 2 children give 5 items and 3 tabs.
                        var all = mutableListOf<VCacheBean>()
                        list.forEach {
                            if(it.group == 1){
                                all.addAll(it.child)
                            }else{
                                all.add(it)
                            }
                        }
                        adapter.add(DownloadPrepareFragment.newInstance( all), "全部")
                        // Per-group tabs are added only when the first bean has group 1, each
                        // titled with the bean's name.
                        if (list[0].group == 1) {
                            list.forEach {
                                adapter.add(DownloadPrepareFragment.newInstance(it.child), it.name)
                            }
                        }

                        viewPager.adapter = adapter
                        viewPager.setScroll(true)
                        // Setting the limit to the page count keeps every fragment alive while
                        // switching tabs.
                        viewPager.offscreenPageLimit = adapter.count
                        tabLayout.setupWithViewPager(viewPager)
                        // With only the "全部" tab, the tab bar is hidden.
                        tabLayout.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
                    }
                }
            }

        })

        // This listener is set as soon as the request is sent, whatever its outcome.
        btn_cacheing.setOnClickListener {
            routeHelper.forward(DownloadListActivity::class.java)
        }
    }

    override fun reload(options: String?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_prepare
    }
}
