/*
 * Shows the point list for one subject and gates each item behind either a progress dialog or a
 * share-to-unlock step. initData creates the adapter and view model, and initView attaches them to
 * the list. onConstructUnitData loads the view model, fills the adapter from the selected subject,
 * switches between the empty and success states, and installs the item listeners. A successful
 * share posts an unlock request and then rebuilds the page through reload.
 */
package cn.net.eldatia.liantigou.economist.units.point.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.PointItemBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.point.Point
import cn.net.eldatia.liantigou.economist.units.point.adapter.PointItemAdapter
import cn.net.eldatia.liantigou.economist.units.point.viewmodel.PointViewModel
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.dialog.ResetProgressDialog
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import com.alibaba.fastjson.JSON
import com.umeng.socialize.UMShareAPI
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_point.*

class PointActivity : BaseActivity() {

    // Assigned in initData; reading it before that throws UninitializedPropertyAccessException.
    lateinit var adapter: PointItemAdapter
    lateinit var viewModel: PointViewModel

    override fun unitInstance(): BaseUnit {
        return Point()
    }

    override fun initData(savedInstanceState: Bundle?) {
        adapter = PointItemAdapter(context)
        viewModel = PointViewModel()
    }

    override fun bindLayout(): Int = R.layout.activity_point

    // The list view is handed to the base class as the target that loadService covers with its
    // empty or success state.
    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        // 初始化列表
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Registers the icon and message that the empty state shows when the adapter has no rows.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无题目信息"))

        // 初始化样式
        btn_subject_tag.setShapeStrokeColor(Theme.instance().color(R.color.primary))
                .setUseShape()
    }

    // Re-renders the current rows each time the activity returns to the foreground.
    override fun onResume() {
        super.onResume()
        // 数据刷新
        adapter.refresh()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        adapter.clear()
        // Guards the index into subjectList: with an empty list, 0 > 0 is false, so the cleared
        // adapter stays empty and the empty state is shown. A null result from getPointData
        // becomes an empty list.
        if (viewModel.subjectList.size > viewModel.position) {
            btn_subject_tag.text = viewModel.subjectList[viewModel.position].shortname
            adapter.addAll(viewModel.getPointData(viewModel.subjectList[viewModel.position].key) ?: emptyList())
        }
        adapter.refresh()
        // The empty state is chosen from the adapter's row count after filling, not from the view
        // model.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }

        // The listener is installed on every call to this method.
        adapter.setOnOperationListener(object : PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {
                // Items that still need sharing go to the share flow instead of the progress
                // dialog.
                if (data.needShare()) {
                    shareToUnlock(data)
                } else {
                    // The dialog receives the item name and a flag that is true when exercise is
                    // nonzero.
                    XPopup.Builder(context).asCustom(ResetProgressDialog(context)
                            .bindData(data.name, data.exercise != 0)
                            .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                override fun onReset() {
                                    // Posts {"type":"point","no":key} to reset progress; on
                                    // success only the adapter is refreshed, without reloading the
                                    // view model.
                                    doApi("do_exercises/resetSchedule", JSON.toJSONString(linkedMapOf(
                                            "type" to "point",
                                            "no" to data.key
                                    )), object : ApiResult {
                                        override fun onSuccess(result: String) {
                                            adapter.refresh()
                                        }
                                    })
                                }

                                override fun onStart() {
                                    // Opens the exercise screen with the item's type, key and
                                    // title.
                                    ApiHelper.getInstance(activity).toExercise(routeHelper, linkedMapOf(
                                            "type" to "point",
                                            "no" to data.key,
                                            "title" to data.name
                                    ))
                                }
                            })
                    ).show()
                }
            }

            // The exercise button skips the dialog and starts the exercise directly unless the
            // item needs sharing.
            override fun onExerciseClick(data: PointItemBean) {
                if (data.needShare()) {
                    shareToUnlock(data)
                } else {
                    ApiHelper.getInstance(activity).toExercise(routeHelper, linkedMapOf(
                            "type" to "point",
                            "no" to data.key,
                            "title" to data.name
                    ))
                }
            }
        })

        linear_subject.setOnClickListener {
        }
    }

    override fun reload(options: String?) {
        constructUnitData()
    }

    // Forwards activity results to the UMeng share SDK so it can complete the share and fire its
    // callbacks.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    // Shows the share dialog; once sharing succeeds, posts the item key to share/point_unlock.
    // When that call succeeds, reload rebuilds the whole page so the unlocked item no longer needs
    // a share.
    internal fun shareToUnlock(data: PointItemBean) {
        XPopup.Builder(context).asCustom(ShareDialog(activity, "share", "", "")
                .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                    override fun onShareSuccess() {
                        doApi("share/point_unlock", JSON.toJSONString(linkedMapOf(
                                "no" to data.key
                        )), object : ApiResult {
                            override fun onSuccess(result: String) {
                                reload("")
                            }
                        })
                    }
                })).show()
    }

}
