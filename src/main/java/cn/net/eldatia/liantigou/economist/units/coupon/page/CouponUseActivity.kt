/*
 * Lists the offered coupons with a check box each and returns the checked set. initData fills the
 * adapter from the coupons extra and rebuilds checked from the adapter items whose id matches an
 * incoming checked coupon. Each row tap toggles its coupon in checked and redraws every row. The
 * submit button returns a copy of checked, which may be empty, with RESULT_OK.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.CouponBean
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.utils.RouteHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import com.allen.library.SuperButton
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * Picks coupons for the checkout from the ones it offers; hands the picked ones back as the extra
 * "coupon".
 */
class CouponUseActivity : BaseActivity() {

    companion object {
        /**
         * A null coupons list is sent as an empty list. Both lists are copied into ArrayList so
         * they can be sent as Serializable extras, which initData reads back with
         * getSerializableExtra.
         */
        fun choose(routeHelper: RouteHelper, requestCode: Int, coupons: List<CouponBean>?, checked: List<CouponBean>) {
            routeHelper.builder().setCls(CouponUseActivity::class.java)
                .addParams("coupons", ArrayList(coupons ?: listOf()))
                .addParams("checked", ArrayList(checked))
                .build().forward(requestCode)
        }
    }

    /**
     * Holds at most one entry per coupon, because a tap removes before it adds. Order follows the
     * matching in initData, then tap order.
     */
    val checked = mutableListOf<CouponBean>()
    lateinit var adapter: Adapter

    override fun bindLayout(): Int = R.layout.activity_coupon_use

    /**
     * No unit backs this page: it builds itself from its intent extras, and onConstructUnitData is
     * empty.
     */
    override fun unitInstance(): BaseUnit? = null

    override fun loadingTarget(): View = findViewById<RecyclerView>(R.id.recyclerView)

    override fun reload(options: String?) {}

    @Suppress("UNCHECKED_CAST")
    override fun initData(bundle: Bundle?) {
        adapter = Adapter()
        adapter.addAll(intent.getSerializableExtra("coupons") as List<CouponBean>)
        val picked = intent.getSerializableExtra("checked") as List<CouponBean>
        // Matching by id maps the picked copies that came through the Intent onto the adapter's
        // own objects, which Holder then finds with contains. Example: offered ids 1, 2, 3 and
        // picked id 2 give checked = [the adapter's coupon 2].
        adapter.allData.filter { c -> picked.any { it.id == c.id } }.forEach { checked.add(it) }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "选择优惠券"
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_coupon, "暂无可用优惠券"))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The empty state is decided once here, since the offered list never changes on this page.
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java)
        findViewById<SuperButton>(R.id.btn_submit).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            // A new ArrayList gives a Serializable value. With nothing checked, the caller gets an
            // empty list rather than a missing extra.
            setResult(Activity.RESULT_OK, Intent().putExtra("coupon", ArrayList(checked)))
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {}

    /**
     * Adapter and Holder are inner classes so the holders can read checked and call
     * notifyDataSetChanged on this page's adapter.
     */
    inner class Adapter : RecyclerArrayAdapter<CouponBean>(this) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> = Holder(parent)
    }

    inner class Holder(parent: ViewGroup) : BaseViewHolder<CouponBean>(parent, R.layout.item_coupon_use) {
        override fun setData(data: CouponBean) {
            itemView.findViewById<TextView>(R.id.tv_name).text = data.name
            itemView.findViewById<TextView>(R.id.tv_amount).text = data.value + data.showUnit
            itemView.findViewById<TextView>(R.id.tv_amount).setTextColor(data.normalColor)
            itemView.findViewById<TextView>(R.id.tv_condition).text = data.showLimit
            itemView.findViewById<TextView>(R.id.tv_time).text = data.showPeriod
            val on = checked.contains(data)
            itemView.findViewById<ImageView>(R.id.iv_check).setImageResource(if (on) R.drawable.ic_check_box_fill else R.drawable.ic_check_box_outline)
            itemView.findViewById<ImageView>(R.id.iv_check).isSelected = on
            itemView.setOnClickListener {
                // remove returns false when the coupon was not checked, and it is then added, so
                // one tap toggles it. Several coupons can be checked at once. notifyDataSetChanged
                // redraws every row so each check box matches the list.
                if (!checked.remove(data)) checked.add(data)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
