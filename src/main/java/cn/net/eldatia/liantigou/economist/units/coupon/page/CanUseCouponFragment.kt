/*
 * Shows the coupons that can still be used. initData creates a CouponAdapter and this fragment's
 * own CouponViewModel. initView loads that view model, themes the header row and passes the view
 * model's list to setData, which refills the adapter and switches the load state between the list
 * and an empty page. The host activity also calls setData with fresh lists, so setData has to cope
 * with being called before initData. initListener opens coupon details with request code 102 and
 * the add-coupon screen with request code 101, both through RouteHelper.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.model.CouponBean
import cn.net.eldatia.liantigou.economist.units.coupon.adapter.CouponAdapter
import cn.net.eldatia.liantigou.economist.units.coupon.viewmodel.CouponViewModel
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.RouteHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

class CanUseCouponFragment : BaseFragment() {

    /**
     * Nullable because the host activity can call setData before initData has created the adapter.
     */
    private var adapter: CouponAdapter? = null
    private lateinit var viewModel: CouponViewModel

    override fun getLayout(): Int {
        return R.layout.fragment_can_use_coupon
    }

    /**
     * Builds a new fragment whose "title" argument is an empty string. Because this is an instance
     * method, a caller needs an existing fragment to reach it.
     */
    fun getInstance(): CanUseCouponFragment {
        val fragment = CanUseCouponFragment()
        val bundle = Bundle()
        bundle.putSerializable("title", "")
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The RecyclerView is the view that the load-state layer covers with its loading or empty
     * pages.
     */
    override fun loadingTarget(): View {
        return view!!.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initData() {
        adapter = CouponAdapter(context, true)
        viewModel = CouponViewModel()
    }

    override fun initView() {
        viewModel.load()
        // Registers the empty page with its icon and text before setData can ask for it when the
        // list is empty.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_coupon, "暂无优惠券"))
        (view!!.findViewById(R.id.img_coupon) as ImageView).setImageBitmap(Theme.instance().icon(R.drawable.ic_coupon_receive))

        (view!!.findViewById(R.id.tv_count) as TextView).setTextColor(Theme.instance().color(R.color.secondary))

        view!!.findViewById<ImageView>(R.id.img_arrow).setColorFilter(Theme.instance().color(R.color.secondary))

        (view!!.findViewById(R.id.tv_change) as TextView).setTextColor(Theme.instance().color(R.color.primary))

        val imageView = view!!.findViewById<ImageView>(R.id.img_receive_bg)
        imageView.background = ThemeShapeUtils.getRound(getContext(), 5, R.color.secondary)

        (view!!.findViewById(R.id.tv_change) as TextView).text = viewModel.btn_get

        (view!!.findViewById(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context)
        // Every call adds one more decoration. Here it runs once per initView and spaces items by
        // 16dp converted to pixels for the current screen.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CouponAdapter.SpaceItemDecoration(DisplayUtil.dip2px(getContext(), 16f)))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        setData(viewModel.nomoralList)
    }

    /**
     * Replaces the adapter contents with list by clearing, adding all items and then refreshing
     * the whole list, so no old rows remain. An empty list then shows EmptyCallback, and any list
     * with at least one item shows the list.
     */
    fun setData(list: List<CouponBean>) {
        // Returns before touching the load state while the adapter does not exist yet.
        if (adapter == null) {
            return
        }
        adapter?.clear()
        adapter?.addAll(list)
        adapter?.notifyDataSetChanged()

        if (list.isNotEmpty())
            loadService.showSuccess()
        else
            loadService.showCallback(EmptyCallback::class.java)
    }

    override fun initListener() {
        if (adapter != null) {
            adapter!!.setOnItemOperationListener(object : CouponAdapter.OnItemOperationListener {
                override fun onItemClick(position: Int) {
                    // Passes the clicked position to getItem, so the detail screen receives that
                    // CouponBean under the "data" key.
                    routeHelper = RouteHelper(activity)
                    routeHelper.builder().setCls(CouponDetailActivity::class.java).addParams("data", adapter?.getItem(position)).build().forward(102)
                }

                override fun onOperationClick(position: Int) {

                }
            })
        }

        // The tv_change text comes from viewModel.btn_get in initView. Tapping it opens
        // CouponAddActivity with request code 101.
        view!!.findViewById<TextView>(R.id.tv_change).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                routeHelper = RouteHelper(activity)
                routeHelper.forward(CouponAddActivity::class.java, 101)
            }
        })
    }

}
