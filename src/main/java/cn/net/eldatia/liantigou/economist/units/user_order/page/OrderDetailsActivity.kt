/*
 * Shows one order's details. initData reads the order id from the unit parameters and builds the
 * product adapter, and initView styles the header and attaches the list. Each construct or reload
 * call then requests "user_order/detail" with that id. The success callback parses the response
 * into an OrderDetailsBean, fills in status, address, logistics, totals and the product list, and
 * switches the loading overlay to success; an error shows the timeout view. initData must run
 * before initView and the API call, because both use the lateinit fields it sets.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.page

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.user_order.User_order
import cn.net.eldatia.liantigou.economist.units.user_order.adapter.OrderDetailsProductItemAdapter
import cn.net.eldatia.liantigou.economist.units.user_order.model.OrderDetailsBean
import cn.net.eldatia.liantigou.economist.units.user_order.viewmodel.OrderDetailsViewModel
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.KeyboardUtil
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity : BaseActivity() {
    lateinit var adapter: OrderDetailsProductItemAdapter
    private lateinit var viewmodel: OrderDetailsViewModel
    private lateinit var id: String

    override fun initData(bundle: Bundle?) {
        viewmodel = OrderDetailsViewModel()
        // The id comes from the "id" key of the unit's parameter JSON and is the only request
        // parameter sent to the detail API.
        id = JsonUtil.getJsonData(baseUnit.param,"id")
        adapter = OrderDetailsProductItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The loading overlay starts white so the unfilled layout stays hidden until data arrives;
        // the success path makes it transparent again.
        loading_target.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        StatusBarHelper.setStatusBar(this, -101)
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        recycler_product.layoutManager = LinearLayoutManager(context)
        recycler_product.adapter = adapter
        btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@OrderDetailsActivity.routeHelper.backward()
            }
        })
        // mutate() gives this button its own drawable state, so tinting it white does not recolor
        // other views that share the same resource.
        var mutatedDrawable = btn_back.drawable.mutate()
        mutatedDrawable = DrawableCompat.wrap(mutatedDrawable)
        DrawableCompat.setTint(mutatedDrawable, ContextCompat.getColor(this,android.R.color.white))
        btn_back.setImageDrawable(mutatedDrawable)
        iv_address_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        iv_order_logistics.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_logistics))
        tv_order_amount.setTextColor(Theme.instance().color(R.color.secondary))
    }

    // Both construction and reload go through loadDataFromApi, so each one refreshes the whole
    // screen from the server.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewmodel.load()
        loadDataFromApi()
    }

    override fun reload(options: String?) {
        loadDataFromApi()
    }

    override fun loadingTarget(): View {
        return loading_target
    }

    private fun loadDataFromApi() {
        loadService?.showCallback(LoadingCallback::class.java)
        val params:MutableMap<String,String> = hashMapOf()
        params.put("id",id)
        // Parameters are sent as a JSON object string, e.g. {"id":"42"}.
        doApi("user_order/detail", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Log.d("loper7",result)
                // The order object is read from the "rt.d.data" path of the response JSON before
                // being mapped onto OrderDetailsBean.
                val dataStr = JsonUtil.getJsonData(JSON.parseObject(result),"rt.d.data")
                val data : OrderDetailsBean = JSON.parseObject(dataStr,OrderDetailsBean::class.java)
                tv_order_status.text = data.status_name
                iv_order_status.setVisibility(View.VISIBLE)
                // Status 1 and status 2 each get their own icon; any other value, including
                // unknown ones, falls back to the third icon.
                when(data.status){
                    1->{
                        iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_ywc))
                    }
                    2->{
                        iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_yfh))
                    }
                    else->{
                        iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_dfh))
                    }
                }
                // The logistics card is hidden only when both address and logistics are null; each
                // sub-section below is then toggled on its own.
                linear_logistics.setVisibility(if (data.address == null && data.logistics ==null) View.GONE else View.VISIBLE)
                if (data.address==null){
                    linear_address.setVisibility(View.GONE)
                }else{
                    linear_address.setVisibility(View.VISIBLE)
                    tv_address_user.text = data.address.consignee
                    tv_address_mobile.text = data.address.mobile
                    tv_address_area.text = data.address.text
                }
                if (data.logistics==null){
                    line_address.setVisibility(View.GONE)
                    linear_log.setVisibility(View.GONE)
                }else{
                    line_address.setVisibility(View.VISIBLE)
                    linear_log.setVisibility(View.VISIBLE)
                    tv_logistics_company.text = data.logistics.logistics
                    tv_logistics_no.text = data.logistics.logistics_order
                    // The copy button copies the text currently shown in tv_logistics_no, so it is
                    // wired only when logistics exists.
                    btn_copy_no.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(view: View) {
                            KeyboardUtil.clip(context, HUtil.ValueOf(tv_logistics_no))
                            Alert.open("订单号已复制到粘贴板")
                        }
                    })
                }
                tv_order_no.text = data.no
                tv_order_time.text = data.created
                tv_order_amount.text = DataStructureHelper.getInstance(context).buildStoresPrice(data.amount)
                tv_explan_label.text = viewmodel.ex_label
                tv_explan.text = viewmodel.exContent
                // Clearing before addAll keeps a reload from appending a second copy of the
                // products.
                adapter.clear()
                adapter.addAll(data.products)
                loadService?.showSuccess()
                // "#00000000" is fully transparent, which uncovers the content behind the overlay.
                loading_target.setBackgroundColor(Color.parseColor("#00000000"))
            }

            // Any API error, whatever its message, replaces the loading view with the timeout
            // view.
            override fun onError(error: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }
    override fun bindLayout(): Int {
        return R.layout.activity_order_details
    }

    protected override fun unitInstance(): BaseUnit {
        return User_order()
    }

}
