/*
 * Shows the items of a product, passed in as a fragment argument, as one flat list, and routes
 * taps on each item to an exam cover screen or to a practice flow. initData builds the adapter
 * that initView and initListener use, so it has to run before them. Practice items can be started,
 * or have their progress reset through a server call; after a reset, and on every resume, the
 * adapter reloads by product number.
 */
package cn.net.eldatia.liantigou.economist.units.question_set.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.model.ProductSourceBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.cover.ExamCoverActivity
import cn.net.eldatia.liantigou.economist.units.question_set.adapter.QuestionSetLogAdapter
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.dialog.ResetProgressDialog

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.fragment_list.*

class QuestionLogFragment : BaseFragment() {

    // Set only in initData, from the argument that newInstance stores.
    private lateinit var product: ProductBean
    private lateinit var adapter: QuestionSetLogAdapter

    override fun getLayout() = R.layout.fragment_list

    override fun initData() {
        // The key has to match the one newInstance writes; the cast throws if the argument is
        // missing or has another type.
        product = requireArguments().getSerializable("product") as ProductBean
        // Stays empty unless the host is QuestionSetActivity, which supplies the "jump" field of
        // its unit's param JSON. The value goes to isOwn to decide how the adapter is built.
        var jumpMode = ""
        val activity = activity
        if (activity is QuestionSetActivity) {
            jumpMode = JsonUtil.getJsonData(activity.baseUnit.param, "jump")
        }
        adapter = QuestionSetLogAdapter(context, product.isOwn(jumpMode))
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        //分组排列数据
        val list: MutableList<ProductSourceBean> = ArrayList()
        // Each top-level source is added, followed directly by its children when group is 1 and it
        // has any. For example, A(group 1, children a1, a2) then B gives A, a1, a2, B. A null
        // source list leaves the list empty.
        product.source?.forEach {
            list.add(it)
            if (it.group == 1 && it.child.size > 0) {
                list.addAll(it.child)
            }
        }
        // Clearing first keeps a repeated initView from adding the same items twice.
        adapter.clear()
        adapter.addAll(list)
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : QuestionSetLogAdapter.OnItemOperateListener {
            override fun onItemClick(data: ProductSourceBean) {
                when (data.type) {
                    "exam" -> {
                        // Exam items open the cover screen with the item number as "no" and the
                        // product number as "pno".
                        routeHelper.builder()
                                .setCls(ExamCoverActivity::class.java)
                                .addParams("no", data.no)
                                .addParams("pno", product.no)
                                .build().forward()
                    }
                    "practice" -> {
                        // Practice items first show a dialog with the item name and whether done
                        // is non-zero, from which the user starts or resets.
                        XPopup.Builder(context)
                                .asCustom(
                                        ResetProgressDialog(context)
                                                .bindData(data.name, data.done != 0)
                                                .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                                    override fun onStart() {
                                                        // Builds the same parameters as the direct-start
                                                        // path in onItemButtonClick, so both routes open the
                                                        // exercise the same way.
                                                        val params = mutableMapOf<String, Any>()
                                                        params["type"] = "qv"
                                                        params["no"] = data.no
                                                        params["item_no"] = product.no
                                                        params["title"] = data.name

                                                        ApiHelper.getInstance(this@QuestionLogFragment)
                                                                .toExercise(routeHelper, params)

                                                    }

                                                    override fun onReset() {
                                                        val params = mutableMapOf<String, Any>()
                                                        params["type"] = "qv"
                                                        params["no"] = data.no
                                                        params["item_no"] = product.no
                                                        // Sends type, no and item_no as JSON. Only a success
                                                        // handler is given, and it reloads the adapter for
                                                        // this product so the cleared progress shows.
                                                        doApi("do_exercises/resetSchedule", JSON.toJSONString(params), object : ApiResult {
                                                            override fun onSuccess(result: String) {
                                                                adapter.refresh(product.no)
                                                            }
                                                        })
                                                    }
                                                })
                                ).show()
                    }
                    // media items have no action here
                    "vod", "live", "voice" -> {
                    }
                }
            }

            // The item's button skips the dialog: practice items start the exercise at once, while
            // exams behave as on a row tap.
            override fun onItemButtonClick(data: ProductSourceBean) {
                when (data.type) {
                    "exam" -> {
                        routeHelper.builder()
                                .setCls(ExamCoverActivity::class.java)
                                .addParams("no", data.no)
                                .addParams("pno", product.no)
                                .build().forward()
                    }
                    "practice" -> {
                        val params = mutableMapOf<String, Any>()
                        params["type"] = "qv"
                        params["no"] = data.no
                        params["item_no"] = product.no
                        params["title"] = data.name

                        ApiHelper.getInstance(this@QuestionLogFragment)
                                .toExercise(routeHelper, params)

                    }
                    // media items have no action here
                    "vod", "live", "voice" -> {
                    }
                }

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment comes back, so progress made on the exercise or exam
        // screens appears when the user returns.
        adapter.refresh(product.no)
    }

    //刷新当前分页显示内容
    fun refresh() {
        if (adapter != null) {
            adapter.refresh(product.isOwn())
        }
    }

    companion object {
        //得到当前Fragment的实例，实现参数传递
        fun newInstance(product: ProductBean): QuestionLogFragment {
            val fragment = QuestionLogFragment()
            val bundle = Bundle()
            // Stored under the same "product" key that initData reads back.
            bundle.putSerializable("product", product)
            fragment.arguments = bundle
            return fragment
        }
    }
}
