/*
 * Shows the store screen: a themed header with optional search and cart buttons, a cart-count
 * badge, and one StoresItemFragment tab per store category. initData creates the two view models
 * and the pager adapter, initView styles the header and tabs, and onConstructUnitData loads both
 * view models, fills the pager, sets button visibility and wires the click handlers. While the
 * fragment is registered on the default EventBus, each CartEvent reloads the cart view model and
 * refreshes only the badge.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.page

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseMainFragment
import cn.net.eldatia.liantigou.economist.event.CartEvent
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.stores.Stores
import cn.net.eldatia.liantigou.economist.units.stores.page.StoresItemFragment
import cn.net.eldatia.liantigou.economist.units.stores.viewmodel.StoresViewModel
import cn.net.eldatia.liantigou.economist.units.stores_product.page.StoresCartActivity
import cn.net.eldatia.liantigou.economist.units.stores_product.page.StoresSearchActivity
import cn.net.eldatia.liantigou.economist.units.stores_product.viewmodel.StroesCartViewModel
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import com.allen.library.SuperButton
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoresFragment : BaseMainFragment() {

    lateinit var viewModel: StoresViewModel

    lateinit var cartViewModel: StroesCartViewModel

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return Stores()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_stores
    }

    override fun initData() {
        viewModel = StoresViewModel()
        cartViewModel = StroesCartViewModel(context)

        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))

        requireView().findViewById<ImageView>(R.id.btn_search).setImageBitmap(
            Theme.instance().icon(R.drawable.ic_home_search))
        requireView().findViewById<ImageView>(R.id.btn_shopping_cart).setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_shopping_cart))

        requireView().findViewById<SuperButton>(R.id.tv_cart_number).setShapeSolidColor(
            Theme.instance().color(R.color.secondary)
        ).setUseShape()

        requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // The selected set comes before the empty set, which matches any state, so selected tabs
        // get common333 and the others common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )

        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )

        val csl = ColorStateList(states, colors)

        requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(csl)


        // the indicator is created reflectively and bound to the tab layout before it is configured
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
    }

    override fun loadingTarget(): View? {
        return requireView().findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    /**
     * Every call rebuilds the screen from freshly loaded data, and isServer and unitData are
     * unused. Both loads run before any view is touched, because the title, button visibility and
     * badge all read their results.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        cartViewModel.load()

        requireView().findViewById<TextView>(R.id.tv_title).setText(viewModel.title)
        // The search and cart buttons show only when the store view model's flags allow them; GONE
        // also frees their space in the header.
        requireView().findViewById<ImageView>(R.id.btn_search).visibility =
            if (viewModel.search) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.btn_shopping_cart).visibility =
            if (viewModel.cart) View.VISIBLE else View.GONE

        requireView().findViewById<SuperButton>(R.id.tv_cart_number).text =
            cartViewModel.cartNumber.toString()
        // The badge shows the item count and hides at zero: 3 shows "3", and 0 hides it.
        // onMessageEvent repeats this logic, so the two must change together.
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).visibility =
            if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE

        // Emptied first, so a load without categories keeps no pages from an earlier load.
        adapter.clear()
        // Unlike NewsFragment, a null category list does not end the method; the pager is still
        // attached, with zero pages.
        viewModel.categories?.forEach {
            adapter.add(StoresItemFragment.newInstance(it), it.name)
        }

        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setOffscreenPageLimit(adapter.count);

        // Tabs are recreated from the adapter's titles here. The text styling below is bound
        // afterwards onto those tabs, with selected text bold at 17 and the rest plain at 15.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))

        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        text
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15f)
            .setSelectTextSize(17f)
            .bind()


        // Listeners are set on each load rather than in initListener. setOnClickListener replaces
        // the earlier listener, so repeated loads do not stack handlers.
        requireView().findViewById<ImageView>(R.id.btn_search).setOnClickListener {
            routeHelper.forward(StoresSearchActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.btn_shopping_cart).setOnClickListener {
            routeHelper.forward(StoresCartActivity::class.java)
        }

        // Tapping the badge runs the cart button's listener through performClick, so both open
        // StoresCartActivity.
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.btn_shopping_cart).performClick()
        }
    }

    override fun initListener() {

    }

    /**
     * Registration is tried on every resume but is guarded, because EventBus throws if the same
     * subscriber registers twice.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering only in onDestroy keeps CartEvents arriving while the fragment is paused, such
     * as while another activity is in front.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN thread mode delivers the event on the main thread, which the view updates below
     * require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartEvent) {
        // Only the cart data is reloaded; the title, buttons and pages stay as the last
        // onConstructUnitData left them.
        cartViewModel.load()
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).text =
            cartViewModel.cartNumber.toString()
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).visibility =
            if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE
    }
}
