/*
 * Loads and shows the list of sources (videos, live and audio items, exams, practice sets, ebooks)
 * for one product, and opens whichever source the user taps. The product and an optional focus id
 * and type arrive as fragment arguments from newInstance. initData reads them and builds the
 * adapter with the product's ownership state. initView wraps the RecyclerView in a LoadSir service
 * and starts loadFromApi, and initListener routes taps by source type. When hosted in
 * CourseActivity, ownership is judged with the "jump" value from that activity's unit param, and a
 * non-empty focusId makes opening an item finish the host activity.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.model.ProductSourceBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.units.course.adapter.CourseLogAdapter
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.cover.ExamCoverActivity
import cn.net.eldatia.liantigou.economist.units.study.page.EbookStudyActivity
import cn.net.eldatia.liantigou.economist.units.study.page.VideoStudyActivity
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.dialog.ResetProgressDialog
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import com.alibaba.fastjson.JSON
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger

class CourseLogFragment : BaseFragment() {

    private lateinit var product: ProductBean
    /**
     * Stays null when the fragment was built with the one-argument newInstance, because getString
     * returns null for an absent key. TextUtils.isEmpty treats null and "" alike, so either value
     * means no focus.
     */
    private var focusId: String? = ""
    private var focusType: String? = ""

    private lateinit var adapter: CourseLogAdapter
    /**
     * Assigned only in initView, and loadFromApi's callbacks call it, so loadFromApi must not run
     * before initView.
     */
    lateinit var loadSir: LoadService<Any>

    companion object {
        // Leaves out focusId and focusType, so opening an item here never finishes the host
        // activity.
        fun newInstance(product: ProductBean): CourseLogFragment {
            val bundle = Bundle()
            val fragment = CourseLogFragment()
            bundle.putSerializable("product", product)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(product: ProductBean, focusId: String, focusType: String): CourseLogFragment {
            val bundle = Bundle()
            val fragment = CourseLogFragment()
            bundle.putSerializable("product", product)
            bundle.putString("focusId", focusId)
            bundle.putString("focusType", focusType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        // requireArguments throws if the fragment was created without newInstance, and the cast
        // fails if "product" is missing.
        product = requireArguments().getSerializable("product") as ProductBean
        focusId = requireArguments().getString("focusId")
        focusType = requireArguments().getString("focusType")
        // Ownership decides how the adapter presents items; inside CourseActivity the host's
        // "jump" value feeds isOwn, elsewhere the no-argument isOwn is used.
        if (activity is CourseActivity) {
            val jump = JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
            val own = product.isOwn(jump)
            adapter = CourseLogAdapter(context, own, focusId, focusType)
        } else {
            adapter = CourseLogAdapter(context, product.isOwn(), focusId, focusType)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        // The lambda is LoadSir's reload action, which runs loadFromApi again when the user taps a
        // non-success page.
        loadSir = LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            loadFromApi()
        }
        // Replaces the default empty page with the no-content icon and "暂无课程" text, used when the
        // result is empty or no items are added.
        loadSir.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The loading page shows until loadFromApi's result replaces it with success, empty or
        // timeout.
        loadSir.showCallback(LoadingCallback::class.java)
        loadFromApi()
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : CourseLogAdapter.OnItemOperateListener {
            // Unlike onItemClick, the button starts a practice directly without the reset dialog,
            // and it has no "ebook" branch.
            override fun onItemButtonClick(it: ProductSourceBean) {
                when (it.type) {
                    "vod", "live", "voice" -> {
                        // 播放视频
                        val url = "openUnit://study?id=${it.no}&type=${it.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${it.live_status}"
                        // The study screen is opened through Pdu's command URL, carrying the
                        // source's no, type and live_status plus the product's type, no and
                        // item_no.
                        Pdu.cmd.run(context, url)
                    }
                    "exam" -> {
                        routeHelper.builder()
                                .setCls(ExamCoverActivity::class.java)
                                .addParams("no", it.no)
                                .addParams("pno", product.no)
                                .build()
                                .forward()
                    }
                    "practice" -> {
                        val params = mutableMapOf<String, Any>()
                        params["type"] = "qv"
                        params["no"] = it.no
                        params["item_no"] = product.no
                        params["title"] = it.name
                        // ApiHelper.toExercise receives the fragment's routeHelper and these
                        // params to open the exercise.
                        ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper, params)
                    }
                }
                // Runs for every type, including ones no branch matched, so an unknown type with a
                // focus still closes the activity.
                if (!TextUtils.isEmpty(focusId)) {
                    requireActivity().finish()
                }
            }

            override fun onItemClick(it: ProductSourceBean) {
                when (it.type) {
                    "vod", "live", "voice" -> {
                        // 播放视频
                        val url = "openUnit://study?id=${it.no}&type=${it.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${it.live_status}"
                        Pdu.cmd.run(context, url)
                    }
                    "exam" -> {
                        routeHelper.builder()
                                .setCls(ExamCoverActivity::class.java)
                                .addParams("no", it.no)
                                .addParams("pno", product.no)
                                .build()
                                .forward()
                    }
                    "practice" -> {
                        XPopup.Builder(context)
                            .asCustom(
                                ResetProgressDialog(context)
                                    .bindData(it.name, it.done != 0)
                                    .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                        // Starting a practice from the dialog finishes the
                                        // activity here when a focus is set, which the shared
                                        // check at the end of onItemClick skips for practice.
                                        override fun onStart() {
                                            val params = mutableMapOf<String, Any>()
                                            params["type"] = "qv"
                                            params["no"] = it.no
                                            params["item_no"] = product.no
                                            params["title"] = it.name
                                            ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper, params)
                                            if (!TextUtils.isEmpty(focusId)) {
                                                requireActivity().finish()
                                            }
                                        }

                                        // Resetting calls do_exercises/resetSchedule and, on
                                        // success, refreshCount so the shown progress updates; it
                                        // does not start the practice or finish the activity.
                                        override fun onReset() {
                                            val params = mutableMapOf<String, Any>()
                                            params["type"] = "qv"
                                            params["no"] = it.no
                                            params["item_no"] = product.no
                                            doApi("do_exercises/resetSchedule", JSON.toJSONString(params), ApiResult {
                                                adapter.refreshCount(product.no)
                                            })
                                        }
                                    })
                            )
                            .show()
                    }
                    "ebook" -> {
                        routeHelper.builder()
                            .setCls(EbookStudyActivity::class.java)
                            .addParams("path", it.url)
                            .addParams("name", it.name)
                            .build()
                            .forward()
                    }
                }
                // The practice dialog closes the page itself once the practice starts.
                if (!TextUtils.isEmpty(focusId) && it.type != "practice") {
                    requireActivity().finish()
                }
            }
        })
    }

    /**
     * Re-evaluates ownership with the same rule as initData and passes it to the adapter without
     * reloading the list.
     */
    fun refresh() {
        if (activity is CourseActivity) {
            val jump = JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
            adapter.refresh(product.isOwn(jump))
        } else {
            adapter.refresh(product.isOwn())
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing counts on each resume picks up progress made in screens opened from this
        // list.
        adapter.refreshCount(product.no)
    }

    private fun loadFromApi() {
        // "identity" is the jump value used when the host is not CourseActivity.
        var jump = "identity"
        if (activity is CourseActivity) {
            jump = JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
        }
        val params = HashMap<String, String>()
        params["no"] = product.no
        params["item_no"] = product.item_no
        // Owned products request the "detail" list, others the "buy" list.
        params["type"] = if (product.isOwn(jump)) "detail" else "buy"
        doApi("course/sourceList", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Logger.d(result)
                // Only the rt.d.data node is used; when it is empty the empty page shows and the
                // adapter keeps its previous items.
                val json = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")
                if (TextUtils.isEmpty(json)) {
                    loadSir.showCallback(EmptyCallback::class.java)
                    return
                }

                val beans = JSON.parseArray(json, ProductSourceBean::class.java)

                val list = ArrayList<ProductSourceBean>()

                // 分组节点后紧跟其子节点
                for (parent in beans) {
                    list.add(parent)
                    if (parent.group == 1 && parent.child.size > 0) {
                        list.addAll(parent.child)
                    }
                }

                // Clearing first makes a retry or reload replace the rows instead of appending
                // duplicates.
                adapter.clear()

                adapter.addAll(list)

                // Counts are refreshed after the items are added so the new rows show current
                // progress.
                adapter.refreshCount(product.no)

                // The empty check uses the adapter's count after adding, not the raw JSON, so a
                // parsed but empty array still shows the empty page.
                if (adapter.count == 0) {
                    loadSir.showCallback(EmptyCallback::class.java)
                } else {
                    loadSir.showSuccess()

                    // Each supported host is told whether the loaded sources allow video caching,
                    // as reported by adapter.canCache.
                    if (activity is CourseActivity) {
                        (activity as CourseActivity).setVideoCache(adapter.canCache())
                    }
                    if (activity is VideoStudyActivity) {
                        (activity as VideoStudyActivity).setVideoCache(adapter.canCache())
                    }
                }
            }

            override fun onError(error: String?) {
                // Any error shows the timeout page, whose retry runs loadFromApi again.
                loadSir.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
