/*
 * Shows a course list screen with a themed header, a horizontal strip of live courses and one
 * tabbed pager page per subject. initData creates both adapters, initView styles the header, tabs
 * and strip, and initListener wires the clicks. Each onConstructUnitData call loads the view
 * model, binds the header buttons, builds the pager on the first call or refreshes every page
 * after that, and then fetches the live courses. The view model's saved position is shared across
 * these paths so the pager can return to the last tab; showTag is a single on/off state pushed to
 * every page at once.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.page

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseMainFragment
import cn.net.eldatia.liantigou.economist.event.PayResultEvent
import cn.net.eldatia.liantigou.economist.model.LiveCourseBean
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper
import cn.net.eldatia.liantigou.economist.units.course_list.Course_list
import cn.net.eldatia.liantigou.economist.units.course_list.adapter.CourseLiveAdapter
import cn.net.eldatia.liantigou.economist.units.course_list.dialog.OrderFilterDialog
import cn.net.eldatia.liantigou.economist.units.course_list.viewmodel.CourseListViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.lxj.xpopup.XPopup

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseListFragment : BaseMainFragment() {
    lateinit var adapter: FragmentTitlePagerAdapter
    var viewModel = CourseListViewModel()
    /**
     * Holds the tag toggle state for the pages; the menu button flips it and then pushes the new
     * value to every page.
     */
    var showTag = false

    override fun unitInstance(): BaseUnit = Course_list()

    override fun loadingTarget(): View? = requireView().findViewById<CoordinatorLayout>(R.id.loading_target)

    override fun getLayout(): Int {
        return R.layout.fragment_course_list
    }
    /**
     * Runs before initView and initListener, which both use liveAdapter, so the adapter must exist
     * by then.
     */
    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
        liveAdapter = CourseLiveAdapter(activity)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<TextView>(R.id.tv_profession_name).setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<ImageView>(R.id.btn_vip).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_vip))
        requireView().findViewById<ImageView>(R.id.btn_mine).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_my))
        requireView().findViewById<TextView>(R.id.btn_order).setTextColor(Theme.instance().color(R.color.primary))
        requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first state set that matches, and an empty set matches any
        // state, so it must come last. A selected tab gets common333 and every other tab gets
        // common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected), // 选中
            intArrayOf() // 不选中
        )

        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )
        requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))

        // Reflective creation, so LinearIndicator needs an accessible no-argument constructor.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()

        // A horizontal list that is not reversed, so live courses read left to right.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = liveAdapter
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_profession_name).setOnClickListener {
            Pdu.cmd.run(context, viewModel.cmd)
        }
        requireView().findViewById<ImageView>(R.id.iv_profession_tag).setOnClickListener {
            Pdu.cmd.run(context, viewModel.cmd)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
            }
        })
        requireView().findViewById<ImageView>(R.id.img_menu).setOnClickListener {
            showTag = !showTag
            // The cast assumes every page is a CourseItemFragment, which holds while initViewPager
            // is the only place pages are added. Any other page type would throw.
            for (fragment in adapter.fragments) {
                (fragment as CourseItemFragment).showTag(showTag)
            }
            if (showTag) {
                requireView().findViewById<ImageView>(R.id.img_menu).setColorFilter(Theme.instance().color(R.color.primary))
            } else {
                requireView().findViewById<ImageView>(R.id.img_menu).setColorFilter(Theme.instance().color(R.color.common666))
            }

        }

        // Clicking a live course looks up its product JSON under "p.product." plus the course no;
        // for no "A1" the key is "p.product.A1". Nothing happens if no JSON is found. Ownership is
        // checked before free status, so an owned free product skips the addVirtual call.
        liveAdapter.setOnItemClickListener { position ->
            val liveCourseBean = liveAdapter.getItem(position)
            val productJSON = Pdu.dp.get("p.product." + liveCourseBean.no)
            if (TextUtils.isEmpty(productJSON)) {
                return@setOnItemClickListener
            }
            val productBean = JSON.parseObject(productJSON, ProductBean::class.java)
            if (productBean.isOwn()) {
                val url = "openUnit://study?id=" + liveCourseBean.id + "&type=live&productType=" + productBean.type + "&productNo=" + productBean.no + "&productItemNo=" + productBean.item_no + "&live_status=" + liveCourseBean.live_status
                Pdu.cmd.run(activity, url)
            } else if (productBean.isFree()) {
                // The LinkedHashMap keeps the insertion order, so the request body lists no before
                // item_no.
                val params: MutableMap<String, String> = LinkedHashMap()
                params["no"] = productBean.no
                params["item_no"] = productBean.item_no
                // The study page opens only after addVirtual succeeds; this listener has no
                // failure path.
                doApi("course/addVirtual", JSON.toJSONString(params), object : ApiResult {
                    override fun onSuccess(result: String?) {
                        val url = "openUnit://study?id=" + liveCourseBean.id + "&type=live&productType=" + productBean.type + "&productNo=" + productBean.no + "&productItemNo=" + productBean.item_no + "&live_status=" + liveCourseBean.live_status
                        Pdu.cmd.run(activity, url)
                    }
                })
            } else {
                // Products that are neither owned nor free go to routeHelper instead of the study
                // page.
                routeHelper.forwardCourse(productBean)
            }
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() must run first, because every header field below reads title, identity, mine and
        // order from the view model.
        viewModel.load()
        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.title
        requireView().findViewById<TextView>(R.id.tv_profession_name).text = viewModel.title
        // The button is hidden when identity is null, so its click handler, which dereferences
        // identity, cannot be reached.
        requireView().findViewById<ImageView>(R.id.btn_vip).visibility = if (viewModel.identity == null) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_vip).setOnClickListener {
            Pdu.cmd.run(context, viewModel.identity.cmd)
        }
        requireView().findViewById<ImageView>(R.id.btn_mine).visibility = if (viewModel.mine == null) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_mine).setOnClickListener {
            Pdu.cmd.run(context, viewModel.mine.cmd)
        }
        requireView().findViewById<TextView>(R.id.btn_order).text = viewModel.order.label
        requireView().findViewById<TextView>(R.id.btn_order).setOnClickListener {
            XPopup.Builder(context).asCustom(
                OrderFilterDialog(context, viewModel.order.content)
                    .setOnItemSelectedListener(object : OrderFilterDialog.OnItemSelectedListener {
                        override fun onItemSelected(data: CourseListViewModel.Order.Content) {
                            requireView().findViewById<TextView>(R.id.btn_order).text = data.name
                            // A chosen sort option is applied to every page at once, not just the
                            // visible one.
                            for (fragment in adapter.fragments) {
                                (fragment as CourseItemFragment).refresh(data)
                            }
                        }
                    })
            ).show()
        }

        // The first call builds the pages. Later calls keep the existing pages and refresh each
        // one with null instead of rebuilding them.
        if (adapter.count <= 0) {
            initViewPager()
        } else {
            for (fragment in adapter.fragments) {
                if (fragment is CourseItemFragment) {
                    fragment.refresh(null)
                }
            }
        }
        // Live courses are fetched again on every unit data call, not only the first one.
        getLiveData()
    }

    fun initViewPager() {
        // The subject data is refreshed before subjectList is read, so the pages match the current
        // subject set.
        viewModel.refreshSubjectData()
        if (adapter.count > 0) {
            // Existing pages are cleared before new ones are added, so a rebuild does not
            // duplicate tabs.
            adapter.clearFragment(requireView().findViewById(R.id.viewPager))
        }

        for (bean in viewModel.subjectList) {
            // One page per subject; the page gets the subject key and the tab shows its shortname.
            adapter.add(CourseItemFragment.newInstance(bean.key), bean.shortname)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setAdapter(adapter)
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // With the limit set to the page count, ViewPager keeps every page alive instead of
        // destroying off-screen ones.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // The tab text styling is bound after setupWithViewPager, once the tabs exist: 15 for
        // normal tabs, 17 and bold for the selected one.
        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        text
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15f)
            .setSelectTextSize(17f)
            .bind()
        // Passing false jumps to the saved tab without a scroll animation.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint may arrive before the view has been created
        if (isVisibleToUser && getView()?.findViewById<NoScrollViewPager>(R.id.viewPager) != null) {
            // A flag of "1" means the subject order changed, so the pager is rebuilt. The flag is
            // then set back to "0" so the rebuild happens only once per change.
            if (SubjectHelper.getUserSortChanged() == "1") {
                initViewPager()
                SubjectHelper.saveUserSortChanged("0")
            } else {
                // Without a reorder, the pages stay as they are and only the saved position is
                // reloaded and shown.
                viewModel.refreshPosition()
                requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
            }
        }
    }

    lateinit var liveAdapter: CourseLiveAdapter

    override fun onResume() {
        super.onResume()
        // Registered once the pages exist, so a sticky pay result finds them.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * The subscription is dropped here, in onDestroy, rather than in a matching onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        // Removing the sticky event stops it from being delivered again on a later register. Only
        // the page now on screen is refreshed.
        EventBus.getDefault().removeStickyEvent(event)
        (adapter.getItem(requireView().findViewById<NoScrollViewPager>(R.id.viewPager).currentItem) as CourseItemFragment).refresh()
    }

    fun getLiveData() {
        // Posts an empty JSON object, "{}", as the request body.
        doApi("course_list/livingCourse", JSON.toJSONString(LinkedHashMap<String, Any>()), object : ApiResult {
            override fun onSuccess(result: String?) {
                // The list is read from the rt.d.data path of the response.
                val data = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), LiveCourseBean::class.java)
                // Clearing before addAll replaces the strip's contents instead of appending to
                // them, and the adapter is updated even if the view is gone.
                liveAdapter.clear()
                liveAdapter.addAll(data)
                // The view may already be gone when the response arrives
                if (getView()?.findViewById<RecyclerView>(R.id.recyclerView) != null) {
                    // The strip is shown only when at least one live course came back and is
                    // hidden otherwise.
                    if (liveAdapter.count > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    }
                }
            }
        })
    }
}
