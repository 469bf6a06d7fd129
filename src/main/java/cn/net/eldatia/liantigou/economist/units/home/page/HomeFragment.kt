/*
 * Builds the home screen: a themed top bar and a tab strip with one HomeItemFragment page for each
 * subject. initData creates the pager adapter and initView applies theme colors and icons.
 * onConstructUnitData loads the view model, fills the top bar, and either builds the pages the
 * first time or refreshes the existing ones. The fragment registers with EventBus in onResume and
 * unregisters in onDestroy. Its sticky event handlers rebuild the pages after a sort or group
 * change, or refresh the current page after exercises. The selected tab index lives in the view
 * model, so a rebuild or a return to this fragment shows the same page.
 */
package cn.net.eldatia.liantigou.economist.units.home.page

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseMainFragment
import cn.net.eldatia.liantigou.economist.event.SubjectGroupEvent
import cn.net.eldatia.liantigou.economist.event.SubjectSortEvent
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper
import cn.net.eldatia.liantigou.economist.units.home.Home
import cn.net.eldatia.liantigou.economist.units.home.viewmodel.HomeViewModel
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import com.loper7.tab_expand.ext.indicator
import com.loper7.tab_expand.ext.text
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.eldatia.rtk3.app.event.ExercisesEvent

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMainFragment() {

    var viewModel = HomeViewModel()
    lateinit var adapter: FragmentTitlePagerAdapter
    override fun unitInstance(): BaseUnit {
        return Home()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_profession_name.setTextColor(Theme.instance().color(R.color.common333))
        btn_search.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_search))
        btn_menu.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_menu))

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tv_exam_days.setShapeStrokeColor(Theme.instance().color(R.color.primary))
            .setShapeSolidColor(Theme.instance().color(R.color.primary,"10"))
            .setUseShape()
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )
        // Fill the array used
        // for tab text color states.
        val states = arrayOf(
            // on state
            intArrayOf(android.R.attr.state_selected),
            //off state
            intArrayOf()
        )
        val colorStateList = ColorStateList(states, colors)
        tabLayout.setTabTextColors(colorStateList)

        tabLayout.indicator<LinearIndicator>()
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
    }

    override fun initListener() {
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Each selection is saved, so initViewPager and setUserVisibleHint can restore the
                // same tab later.
                viewModel.savePosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        img_subject.setOnClickListener(View.OnClickListener {
            routeHelper.builder()
                .setCls(EditSubjectActivity::class.java)
                .setUnit(Home())
                .build()
                .forward()
        })
    }

    override fun onConstructUnitData(p0: Boolean, p1: String?) {
        viewModel.load()

        tv_profession_name.text = viewModel.topBar.title.text
        tv_profession_name.setOnClickListener(View.OnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.title.cmd)
        })
        iv_profession_tag.setOnClickListener(View.OnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.title.cmd)
        })

        // The search button is hidden when the top bar has no search entry, and the progress entry
        // controls the menu button the same way.
        btn_search.visibility = if(viewModel.topBar.search==null) View.GONE else View.VISIBLE
        btn_search.setOnClickListener(View.OnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.search.cmd)
        })

        btn_menu.visibility = if(viewModel.topBar.progress==null) View.GONE else View.VISIBLE
        btn_menu.setOnClickListener(View.OnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.progress.cmd)
        })

        tv_exam_days.text = viewModel.topBar.examDaysRemain
        // The label's visibility follows the text just set: it is hidden when the value read back
        // through HUtil.ValueOf is empty.
        tv_exam_days.visibility = if(TextUtils.isEmpty(HUtil.ValueOf(tv_exam_days))) View.GONE else View.VISIBLE


        // The first call builds the pages. Later calls keep the existing fragments and only tell
        // each HomeItemFragment to refresh, so the tabs are not rebuilt on every data
        // construction.
        if(adapter.count<=0) {
            initViewPager()
        }else {
            for (fragment:Fragment in adapter.getFragments()) {
                if(fragment is HomeItemFragment){
                    fragment.refresh()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered check prevents a second registration on repeated resumes. Because the
        // handlers are sticky, an event posted while the fragment was unregistered is delivered
        // when it registers here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ExercisesEvent) {
        // Only the visible page is refreshed. The cast relies on initViewPager adding nothing but
        // HomeItemFragment pages.
        if(adapter.count>0) {
            val fragments = adapter.getFragments()
            (fragments[viewPager.currentItem] as HomeItemFragment).refresh()
        }
        // Removing the sticky event stops it from being delivered again the next time the fragment
        // registers.
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SubjectSortEvent) {
        // The event is removed before the rebuild, so it is not replayed on a later registration.
        EventBus.getDefault().removeStickyEvent(event)
        initViewPager()
        SubjectHelper.saveUserSortChanged("1")
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SubjectGroupEvent) {
        // Another subject group was chosen: the title and the subject pages follow it.
        EventBus.getDefault().removeStickyEvent(event)
        // This reloads the top bar. initViewPager then rebuilds the pages from the refreshed
        // subject data.
        constructUnitData()
        initViewPager()
        SubjectHelper.saveUserSortChanged("1")
    }

    fun initViewPager(){
        // The subject data is refreshed before the old fragments are cleared. One page is then
        // added per subject, keyed by item.key and titled with item.shortname.
        viewModel.refreshSubjectData()
        if (adapter.count > 0) {
            adapter.clearFragment(viewPager)
        }

        for (item in viewModel.subjectList) {
            adapter.add(HomeItemFragment.newInstance(item.key),item.shortname)
        }
        viewPager.setAdapter(adapter)
        viewPager.setScroll(true)

        // The limit equals the page count, so every subject page stays alive and switching tabs
        // does not recreate them. For example, with 6 subjects the limit is 6.
        viewPager.setOffscreenPageLimit(adapter.getCount())
        // Tabs are created here from the adapter's page titles, and the text style is bound after
        // this step.
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.text<BaseText>()
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15f)
            .setSelectTextSize(17f)
            .bind()



        // The saved tab is restored without animation, as the last step once the adapter and tabs
        // are in place.
        viewPager.setCurrentItem(viewModel.position,false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can run before the view exists, when the synthetic viewPager
        // reference is still null. When the fragment is shown, the saved position is reloaded and
        // applied.
        if(isVisibleToUser && viewPager !=null){
            viewModel.refreshPosition()
            viewPager.setCurrentItem(viewModel.position,false)
        }
    }
}
