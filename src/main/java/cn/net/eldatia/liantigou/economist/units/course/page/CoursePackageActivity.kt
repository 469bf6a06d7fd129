/*
 * Shows the courses of one course package, whose data arrives as a JSON string in the launching
 * intent. initData stores that string and creates the view model. When the base class calls
 * onConstructUnitData, the view model parses the string, and the title, layout and adapter
 * contents are set from its title, overflow and courses. Pull-to-refresh calls the
 * "dp_update/init" API and, on success, reloads the view model and refills the adapter. After each
 * fill, an empty course list shows the empty callback and a non-empty one shows the content.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.course.Course
import cn.net.eldatia.liantigou.economist.units.course.viewmodel.CoursePackageViewModel
import cn.net.eldatia.liantigou.economist.units.course_list.adapter.CourseItemAdapter
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_list.*

class CoursePackageActivity: BaseActivity() {
    private lateinit var viewModel: CoursePackageViewModel
    // Holds the "packageJson" intent extra read in initData, which is handed to viewModel.load
    // when the unit data is built.
    private var packageJson: String = ""
    // Created in onConstructUnitData, so getListData and the item click listener depend on that
    // method having run first.
    lateinit var adapter: CourseItemAdapter

    override fun unitInstance(): BaseUnit {
        return Course()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun loadingTarget(): View? {
        return findViewById(R.id.recyclerView)
    }

    override fun initData(bundle: Bundle?) {
        packageJson = intent.getStringExtra("packageJson")
        viewModel = CoursePackageViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))

        //空视图的设置，异常页面
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false) // 纯滚动模式
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)// 是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(false)// 是否在列表滚动到底部时自动加载更多
        refreshLayout.setEnableLoadMore(false)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The package must be parsed first, because the title, overflow and courses read below all
        // come from the view model.
        viewModel.load(packageJson)
        titleBar.centerTextView.apply {
            text = viewModel.title
        }

        adapter = CourseItemAdapter(context, viewModel.overflow)

        // With overflow "img" the list becomes a two-column grid with 16dp spacing; any other
        // value, null included, gives a single-column list.
        if (TextUtils.equals(viewModel.overflow, "img")) {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            // Removing an existing decoration first stops the spacing from stacking if this method
            // runs again on the same RecyclerView.
            if (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            recyclerView.addItemDecoration(CourseItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = adapter

        //加载数据
        adapter.clear()
        adapter.addAll(viewModel.courses)

        // The count is checked after the refill, so each load switches between the empty view
        // ("暂无课程" with ic_no_content) and the content.
        if (adapter.count == 0) {
            // 展示空视图
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            // 展示内容视图
            loadService.showSuccess()
        }

        // A tap passes the course at that adapter position to routeHelper.forwardCourse.
        adapter.setOnItemClickListener {position ->
            routeHelper.forwardCourse(adapter.getItem(position))
        }

        refreshLayout.setOnRefreshListener {
            getListData()
        }
    }

    fun getListData() {
        doApi(
            false,
            "dp_update/init", "",
            object : ApiResult {
                override fun onSuccess(result: String?) {
                    // Here load is called with no argument, and getCourse then rebuilds courses
                    // before the adapter is filled again.
                    viewModel.load()

                    adapter.clear()

                    viewModel.getCourse()
                    adapter.addAll(viewModel.courses)

                    if (adapter.count == 0) {
                        // 展示空视图
                        loadService.showCallback(EmptyCallback::class.java)
                    } else {
                        // 展示内容视图
                        loadService.showSuccess()
                    }

                    // finishRefresh ends the pull started by the refresh listener, and the null
                    // check skips this when the layout view lookup returns null.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                }
            }
        )
    }

    override fun reload(options: String?) {

    }
}
