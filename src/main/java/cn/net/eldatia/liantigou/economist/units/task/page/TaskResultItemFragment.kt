/*
 * Shows one tab's paged list of task result records, with pull-to-refresh, load-more, likes and
 * video playback. newInstance packs the tab and task id into the arguments, and initData reads
 * them back before any request is sent. The shared page counter drives loading: the first load and
 * each refresh reset it to 1, a non-empty response advances it, and load-more requests whatever it
 * holds. Likes go to the server first, and the item is flipped locally only on success. Audio
 * playback is stopped on every successful response, when the tab is hidden, and on destroy.
 */
package cn.net.eldatia.liantigou.economist.units.task.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment
import cn.net.eldatia.liantigou.economist.units.task.Task
import cn.net.eldatia.liantigou.economist.units.task.adapter.TaskResultAdapter
import cn.net.eldatia.liantigou.economist.units.task.model.TaskResultBean
import cn.net.eldatia.liantigou.economist.units.task.viewmodel.TaskResultViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback
import com.alibaba.fastjson.JSON
import com.dl7.player.VideoPlayer
import com.lzx.starrysky.StarrySky
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.LinkedHashMap
import java.util.HashMap

class TaskResultItemFragment : BaseUnitFragment() {

    override fun unitInstance(): BaseUnit = Task()

    /**
     * Lazy, so activity!! is only evaluated on first use in initView, once the fragment is
     * attached.
     */
    private val adapter by lazy {
        TaskResultAdapter(activity!!)
    }
    private var taskId: String = ""

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        tab = requireArguments().getSerializable("tab") as TaskResultViewModel.Tab
        // The id was stored with putSerializable, but it is a String, so getString reads it back;
        // if it is absent, toString() yields the text "null".
        taskId = requireArguments().getString("id").toString()
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setEnableRefresh(true)//启用刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setEnablePureScrollMode(false)//关闭纯滚动模式
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setEnableLoadMoreWhenContentNotFull(false)//是否在列表不满一页时候开启上拉加载功能
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setEnableAutoLoadMore(true)//开启自动加载功能（非必须）
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setEnableLoadMore(true)//启用加载更多
        // Zero durations make the notifyItemChanged after a like redraw instantly, without an
        // animation.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.addDuration = 0

        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.changeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.moveDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.removeDuration = 0

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        loadService?.setCallBack(EmptyCallback::class.java,
                EmptyTransport(R.drawable.ic_no_content, "暂无打卡记录"))
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Resetting to 1 makes the success handler clear the list before adding the fresh
            // page.
            page = 1
            loadListFromApi()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // No reset here: page already points past the last non-empty page loaded.
            loadListFromApi()
        }
        adapter.setOnItemHandleListener(object : TaskResultAdapter.OnItemHandleListener {
            override fun onLike(position: Int) {
                val map = LinkedHashMap<String, String>()
                map["ut_id"] = taskId
                map["id"] = adapter.getItem(position).id
                // Toggles the server state: an item already praised sends "del", any other sends
                // "add".
                map["type"] = if (adapter.getItem(position).isPraise())
                    "del" else "add"
                doApi("task/task_praise", JSON.toJSONString(map),
                        object : ApiResult {
                            override fun onSuccess(result: String) {
                                // Flipped only in the success callback, so the local state follows
                                // what the server accepted.
                                adapter.getItem(position).reverselike()
                                adapter.notifyItemChanged(position)
                            }

                        })
            }

            override fun onClickVideo(position: Int) {
                VideoPlayer.play(context, "", adapter.getItem(position).video)
            }
        })
    }

    override fun loadingTarget(): View? {
        return requireView().findViewById(R.id.recyclerView)
    }

    /**
     * Number of the next page to request, starting at 1.
     */
    var page = 1

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The loading view is shown only for this initial load; refreshes rely on the refresh
        // header instead.
        loadService.showCallback(LoadingCallback::class.java)
        page = 1
        loadListFromApi()
    }

    /**
     * Set in initData, and must be set before loadListFromApi reads tab.key.
     */
    lateinit var tab: TaskResultViewModel.Tab
    private fun loadListFromApi() {
        // The request body carries the tab key as "type", the task id and the page number.
        val map = HashMap<String, Any>()
        map["type"] = tab.key
        map["id"] = taskId
        map["page"] = page
        doApi("task/task_result_record", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val list = JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(result),
                        "rt.d.data"), TaskResultBean::class.java)
                //停止播放去
                StarrySky.with().stopMusic()

                // Page 1 replaces the contents, and later pages append; for example, a refresh
                // shows only the new first page.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // An empty page ends load-more for good, and a non-empty one advances the counter.
                // For example, page 2 with 10 items makes the next load-more ask for page 3.
                if (list == null || list.size == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // The state follows the total item count, not this page's size, so an empty later
                // page keeps the earlier items on screen.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java &&
                        adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            // The page counter is not advanced, so the next refresh or load-more retries the same
            // page.
            override fun onError(error: String?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The pager reports a tab going out of view here, and any audio from that tab is stopped.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            StarrySky.with().stopMusic()
        }
    }

    override fun onDestroy() {
        //停止播放去
        StarrySky.with().stopMusic()
        // Stops the adapter following playback, before the fragment is torn down.
        adapter.removePlayerEventListener()
        super.onDestroy()
    }

    companion object {
        /**
         * The tab must be Serializable to go into the Bundle, and the keys "tab" and "id" must
         * match the ones initData reads.
         */
        fun newInstance(taskId: String, tab: TaskResultViewModel.Tab): TaskResultItemFragment {
            val args = Bundle()
            val fragment = TaskResultItemFragment()
            args.putSerializable("tab", tab)
            args.putSerializable("id", taskId)
            fragment.arguments = args
            return fragment
        }
    }

}
