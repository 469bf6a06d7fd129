/*
 * Shows spent coupons through a CouponAdapter built with usable false. initView uses the adapter
 * made in initData, so initData must run first. Rows reach the screen only through setData, which
 * stores the list before it checks readiness. initView then calls setData again with the stored
 * list.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.model.CouponBean
import cn.net.eldatia.liantigou.economist.units.coupon.adapter.CouponAdapter
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

/**
 * The used and expired coupons, greyed. CouponActivity may hand the list over before the view
 * exists: it is kept and shown once the view is made.
 */
class ExpiredCouponFragment : BaseFragment() {

    private var adapter: CouponAdapter? = null
    /**
     * Starts empty, so if nothing was handed over, initView's setData shows the empty state,
     * provided loadService exists.
     */
    private var list: List<CouponBean> = listOf()

    override fun getLayout(): Int = R.layout.fragment_expired_coupon

    /**
     * Valid only once the fragment's view exists; view!! throws before that.
     */
    override fun loadingTarget(): View = view!!.findViewById<RecyclerView>(R.id.recyclerView)

    override fun initData() {
        adapter = CouponAdapter(context, false)
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_coupon, "暂无失效优惠券"))
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(CouponAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter
        setData(list)
    }

    override fun initListener() {
    }

    fun setData(list: List<CouponBean>) {
        this.list = list
        // If either one is missing, the view is not ready yet. The list is already stored, and
        // initView applies it later.
        if (adapter == null || loadService == null) {
            return
        }
        // clear then addAll replaces the rows, so repeated calls never duplicate them.
        adapter?.clear()
        adapter?.addAll(list)
        if (list.isNotEmpty())
            loadService.showSuccess()
        else
            loadService.showCallback(EmptyCallback::class.java)
    }
}
