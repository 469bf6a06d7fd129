/*
 * Drives a checkout page. Unit data from the "rt.d" path is loaded into TransactionViewModel and
 * fills the address, product/bill list, payment methods and explanation. On submit, a parameter
 * map is built from the chosen coupons, address and baseUnit.param, and it either goes to
 * PayingHelper for payment or is posted to user_transaction/buy. Address and coupon picks return
 * through onActivityResult with request codes 0 and 1; a coupon pick rewrites baseUnit.param and
 * calls constructUnitData. On success the cart is cleaned up, a sticky PayResultEvent is posted
 * and a result page is opened; EventBus registration lets a WechatPayEvent trigger PayingHelper's
 * result check.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.PayResultEvent
import cn.net.eldatia.liantigou.economist.event.WechatPayEvent
import cn.net.eldatia.liantigou.economist.model.AddressBean
import cn.net.eldatia.liantigou.economist.model.CouponBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.address.page.AddressListActivity
import cn.net.eldatia.liantigou.economist.units.coupon.page.CouponUseActivity
import cn.net.eldatia.liantigou.economist.units.stores_product.viewmodel.StroesCartViewModel
import cn.net.eldatia.liantigou.economist.units.user_transaction.User_transaction
import cn.net.eldatia.liantigou.economist.units.user_transaction.adapter.PaymentAdapter
import cn.net.eldatia.liantigou.economist.units.user_transaction.adapter.TransationItemAdapter
import cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel.PayingHelper
import cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel.TransactionViewModel
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransactionActivity : BaseActivity() {
    /**
     * Coupons chosen on the coupon page. Their ids become the "coupons" entry in both submit paths
     * and in baseUnit.param. The list starts empty, so a submit before any choice sends an empty
     * list.
     */
    var couponChecks = mutableListOf<CouponBean>()
    lateinit var viewModel: TransactionViewModel
    lateinit var cartViewModel: StroesCartViewModel
    lateinit var paymentAdapter: PaymentAdapter
    lateinit var transationAdapter: TransationItemAdapter
    override fun bindLayout(): Int = R.layout.activity_transaction

    override fun unitInstance(): BaseUnit = User_transaction()

    override fun loadingTarget(): View = this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    override fun reload(options: String?) {}

    override fun initData(bundle: Bundle?) {
        // PayingHelper is initialised here, before the getInstance() calls in the submit handler,
        // onDestroy and onMessageEvent rely on it.
        PayingHelper.init(this)
        viewModel = TransactionViewModel(context)
        paymentAdapter = PaymentAdapter(context)
        transationAdapter = TransationItemAdapter(context)
        cartViewModel= StroesCartViewModel(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<ImageView>(R.id.iv_address_ico)
            .setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        // The layout manager is set before the adapter is attached to the same list.
        findViewById<RecyclerView>(R.id.recycler_payment).apply {
            this.layoutManager = LinearLayoutManager(this@TransactionActivity.context)}
        findViewById<RecyclerView>(R.id.recycler_payment).apply { this.adapter = paymentAdapter }

        findViewById<RecyclerView>(R.id.recycler_product).apply {
            this.layoutManager = LinearLayoutManager(this@TransactionActivity.context)}
        findViewById<RecyclerView>(R.id.recycler_product).apply { this.adapter = transationAdapter }
    }

    /**
     * Runs on each unit-data build, including after a coupon change. Every section is therefore
     * cleared or reset here rather than appended to.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        cartViewModel.load()
        viewModel.load(JsonUtil.getJsonData(unitData, "rt.d"))
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        val commands = viewModel.cmds
        // When the server returns commands, they run instead of the page: the activity finishes
        // before any view is filled or any listener is set.
        if (!TextUtils.isEmpty(commands)) {
            Pdu.cmd.run(context, commands!!)
            finish()
            return
        }
        // No address means the order needs no delivery. An address without addressInfo shows only
        // address.text and hides the area line, as a prompt to choose.
        if (viewModel.address == null)
            findViewById<LinearLayout>(R.id.linear_address).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.linear_address).visibility = View.VISIBLE
            if (viewModel.addressInfo == null) {
                findViewById<TextView>(R.id.tv_address_area).visibility = View.GONE
                findViewById<TextView>(R.id.tv_address_user).text = viewModel.address.text
            } else {
                findViewById<TextView>(R.id.tv_address_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address_user).text = viewModel.addressInfo.consignee
                findViewById<TextView>(R.id.tv_address_mobile).text =
                    viewModel.addressInfo.privacyMobile()
                findViewById<TextView>(R.id.tv_address_area).text =
                    viewModel.addressInfo.text + viewModel.addressInfo.address
            }
        }

        if (viewModel.transation == null)
            findViewById<LinearLayout>(R.id.linear_products).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.linear_products).visibility = View.VISIBLE
            // Clearing first keeps a reload after a coupon change from doubling the rows. Products
            // come first, then bills, in one adapter.
            transationAdapter.clear()
            transationAdapter.addAll(viewModel.transation.products)
            transationAdapter.addAll(viewModel.transation.bills)

            findViewById<TextView>(R.id.tv_product_label).text = viewModel.transation.products_label
            findViewById<TextView>(R.id.tv_amount).text =
                DataStructureHelper.getInstance(context)
                    .buildStoresPrice(viewModel.transation.payment_bill.amount)
            findViewById<TextView>(R.id.tv_amount_label).text = viewModel.transation.payment_bill.text
            findViewById<TextView>(R.id.tv_product_total).text = viewModel.transation.payment_bill.number
        }

        if (viewModel.payments == null) {
            paymentAdapter.clear()
            findViewById<LinearLayout>(R.id.linear_payment).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_payment).visibility = View.VISIBLE
            paymentAdapter.clear()
            paymentAdapter.addAll(viewModel.payments)
        }
        findViewById<TextView>(R.id.tv_explan_label).text = viewModel.explan_label
        findViewById<TextView>(R.id.tv_explan).text = viewModel.explanContent
        // Safe calls let a missing transation reach buildStoresPrice as null instead of throwing
        // here.
        findViewById<TextView>(R.id.tv_pay_amount).text =
            DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.transation?.payment_bill?.amount)

        findViewById<SuperButton>(R.id.btn_submit).text = viewModel.pay_button_label

        // Only the exact strings "0" and "0.00" hide the amount row. For example "0.0" stays
        // visible. INVISIBLE keeps the row's space in the layout.
        val amount = viewModel.transation?.payment_bill?.amount
        findViewById<LinearLayout>(R.id.linear_pay_amount).visibility =
            if (amount == "0" || amount == "0.00") View.INVISIBLE else View.VISIBLE


        // 选择地址
        findViewById<LinearLayout>(R.id.linear_address).setOnClickListener {
            // Request code 0 is matched in onActivityResult, which copies the chosen address into
            // viewModel.addressInfo.
            AddressListActivity.choose(routeHelper, 0)
        }

        // 使用优惠券
        transationAdapter.setOnCouponUseListener { CouponUseActivity.choose(routeHelper, 1, viewModel.coupons, couponChecks) }
        
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            // needTripPay chooses between paying through PayingHelper and placing the order
            // directly with the buy API.
            if (viewModel.needTripPay) {
                val param = mutableMapOf<String, Any>()
                param["reason"] = "transaction"
                param["coupons"] = buildCouponParam()// 优惠券
                // Without a bill the page shows ¥0.00 (buildStoresPrice), and that is sent.
                val amount = viewModel.transation?.payment_bill?.amount ?: "0"
                param["amount"] = amount  // 支付金额
                // When the order has an address block, a delivery address must be chosen first.
                // Otherwise an alert is shown and nothing is sent.
                if (viewModel.address != null) {
                    //如果是物流商品的交易～
                    if (viewModel.addressInfo == null) {
                        Alert.open("请选择收货地址")
                        return@setOnClickListener
                    } else
                        param["address_data"] =
                            JsonUtil.toJSONObject(JSON.toJSONString(viewModel.addressInfo))
                }
                // products are taken as-is from the page's incoming param; the key must be
                // present, since a missing key throws at !!.
                param["products"] = JSON.parseObject(baseUnit.param).get("products")!!
                param["paymenttype"] = "OAP"
                // The payment method is the type of the entry returned by paymentAdapter.check().
                param["paymentmethod"] = paymentAdapter.check().type
                // extras is sent only when it parses to a non-empty object.
                if (!JsonUtil.toJSONObject(
                        JsonUtil.getJsonData(baseUnit.param, "extras")
                    ).isNullOrEmpty()
                )
                    param["extras"] =
                        JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))

                // The listener is attached before pay(param) so the result has a receiver. Success
                // goes to paySuccess, failure shows an alert and keeps the page open, and onError
                // leaves the page.
                PayingHelper.getInstance().setPayCompleteListener(object : PayingHelper.OnPayCompleteListener{
                    override fun onComplete(isSuccess: Boolean, data: String?) {
                        if (isSuccess) paySuccess(data)
                        else // 支付失败
                            Alert.open("支付失败，请重试或联系我们")
                    }

                    override fun onError(message: String?) {
                        routeHelper.backward()
                    }

                })
                    .pay(param)
            } else {
                // The direct order sends "mode" instead of "reason", and carries no amount or
                // payment fields.
                val param = mutableMapOf<String, Any>()
                param["mode"] = "transaction" // 下单模式
                param["coupons"] = buildCouponParam()// 优惠券
                if (viewModel.address != null) {
                    //如果是物流商品的交易～
                    if (viewModel.addressInfo == null) {
                        Alert.open("请选择收货地址")
                        return@setOnClickListener
                    } else
                        param["address_data"] =
                            JsonUtil.toJSONObject(JSON.toJSONString(viewModel.addressInfo))
                }
                param["products"] = JSON.parseObject(baseUnit.param).get("products")!!
                if (!JsonUtil.toJSONObject(
                        JsonUtil.getJsonData(baseUnit.param, "extras")
                    ).isNullOrEmpty()
                )
                    param["extras"] =
                        JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))

                // Only onSuccess is handled here. The "rt.d.data" part of the response is passed
                // on as the result data.
                doApi("user_transaction/buy", JSON.toJSONString(param), object : ApiResult{
                    override fun onSuccess(s: String?) {
                        val d = JsonUtil.getJsonData(s, "rt.d.data")
                        paySuccess(d)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers leave the previous address and coupon choices untouched.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0 -> { // 选择地址时
                // This repeats the address rendering from onConstructUnitData for a newly chosen
                // address. It also makes the address check on submit pass.
                viewModel.addressInfo = data!!.getSerializableExtra("address") as AddressBean
                findViewById<TextView>(R.id.tv_address_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address_user).text = viewModel.addressInfo.consignee
                findViewById<TextView>(R.id.tv_address_mobile).text = viewModel.addressInfo.privacyMobile()
                findViewById<TextView>(R.id.tv_address_area).text = viewModel.addressInfo.text + viewModel.addressInfo.address
            }
            1 -> {//使用效用券
                // Clear then addAll replaces the selection rather than adding to it, so deselected
                // coupons drop out.
                this.couponChecks.clear()
                this.couponChecks.addAll(data!!.getSerializableExtra("coupon") as MutableList<CouponBean>)

                // 更新param
                val json = JsonUtil.toJSONObject(baseUnit.param)
                json["coupons"] = buildCouponParam()// 优惠券
                baseUnit.param = json.toJSONString()
                constructUnitData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The guard stops a second registration on every resume. Unregistering happens only in
        // onDestroy, so events still arrive while another screen is on top.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun doBusiness() {
        super.doBusiness()
    }

    override fun onDestroy() {
        super.onDestroy()
        // PayingHelper is unsubscribed when the page goes away, alongside the EventBus unregister
        // below.
        PayingHelper.getInstance().unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. A WechatPayEvent only triggers PayingHelper's result check; the
     * outcome then arrives through the listener set on submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        PayingHelper.getInstance().checkPayResult()
    }

    /**
     * 构造使用的效用券
     */
    private fun buildCouponParam(): MutableList<String> {
        // Maps selected coupons to their ids in selection order. For example, coupons with ids "a"
        // and "b" give ["a", "b"], and no selection gives [].
        val coupons = mutableListOf<String>()
        this.couponChecks.forEach { coupons.add(it.id) }
        return coupons
    }

    private fun paySuccess(data:String?) {
        // Orders started from the cart ("jump" == "cart") remove the bought items. For products
        // [{no: X}, {no: Y}], remove2Cart receives [X, Y]. A freshly loaded StroesCartViewModel is
        // used for the removal.
        if (TextUtils.equals(JsonUtil.getJsonData(baseUnit.param, "jump"), "cart")) {// 如果由购物车进入，支付成功时，需要删除购物车的数据
            val nos = mutableListOf<String>()
            val prods = JSON.parseObject(baseUnit.param).getJSONArray("products")
            for (prod in prods) {
                nos.add((prod as JSONObject).getString("no"))
            }
            cartViewModel = StroesCartViewModel(context)
            cartViewModel.load()
            cartViewModel.remove2Cart(nos)
        }
        // The event is sticky, so a subscriber that registers later still receives the success.
        EventBus.getDefault().postSticky(PayResultEvent(true))
        // For a "mixed" case the result page gets the first product's no, the extras.mixed_key
        // value and the case people and end time. Other cases get result_cmd instead.
        if (TextUtils.equals(viewModel.case_type, "mixed")) {
            val products = JsonUtil.toJSONArray(JsonUtil.getJsonData(baseUnit.param, "products"))
            routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                .addParams("no", (products[0] as JSONObject).getString("no"))
                .addParams("mixedKey", JsonUtil.getJsonData(baseUnit.param, "extras.mixed_key"))
                .addParams("mixedPeople", viewModel.case_people)
                .addParams("endTime", viewModel.case_endtime)
                .addParams("data", data)
                .build().forward()
        } else {
            routeHelper.builder().setCls(TransationSuccessActivity::class.java)
                .addParams("cmd", viewModel.result_cmd)
                .addParams("data", data)
                .build().forward()
        }
        // Called after the success page is opened, so this checkout page is left behind once
        // payment ends.
        routeHelper.backward() // 支付结束，回退
    }
}
