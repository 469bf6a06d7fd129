/*
 * Shows one store product, read from the data pool by the number in the unit param, together with
 * a cart badge. Add to cart goes through StroesCartViewModel to the server; the answer posts a
 * CartEvent, and this page turns it into a new badge count. Buy now sends a one-item products list
 * straight to the checkout command, and the cart area forwards to StoresCartActivity. If the
 * product is missing, only the title and button texts are set, and none of the three click
 * handlers is attached.
 */
package cn.net.eldatia.liantigou.economist.units.stores_product.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.CartEvent
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.stores_product.Stores_product
import cn.net.eldatia.liantigou.economist.units.stores_product.viewmodel.StroesCartViewModel
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A store product (dp p.product.<no>): picture, name, price, description; add it to the cart, open
 * the cart, or buy it now through the checkout.
 */
class StoresProductActivity : BaseActivity() {
    /**
     * Used both for add2Cart and for reading cartNumber in showCartNumber.
     */
    lateinit var cartViewModel: StroesCartViewModel
    /**
     * Null when nothing is built from p.product.<no>; onConstructUnitData then stops after setting
     * the texts.
     */
    var product: ProductBean? = null

    override fun bindLayout(): Int = R.layout.activity_stores_product

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun reload(options: String?) {}

    override fun initData(bundle: Bundle?) {
        cartViewModel = StroesCartViewModel(context)
        // The product number comes from the unit's param JSON, and the product must already be in
        // the data pool under p.product.<no>.
        val no = JsonUtil.getJsonData(baseUnit.param, "no")
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"), ProductBean::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_price).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_add_cart).setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<SuperButton>(R.id.btn_buy).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        findViewById<ImageView>(R.id.btn_cart).setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_shopping_cart))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = JsonUtil.getJsonData(unitData, "topbar.title")
        findViewById<SuperButton>(R.id.btn_add_cart).text = JsonUtil.getJsonData(unitData, "btn.cart")
        findViewById<SuperButton>(R.id.btn_buy).text = JsonUtil.getJsonData(unitData, "btn.buy")
        // Copied into a local val so the click lambdas below capture a non-null product, even
        // though the field is a mutable var.
        val product = this.product ?: return
        ImageLoad.load(context, findViewById(R.id.iv_cover), product.img)
        findViewById<TextView>(R.id.tv_name).text = product.name
        findViewById<TextView>(R.id.tv_desc).text = product.summary
        findViewById<TextView>(R.id.tv_price).text = DataStructureHelper.getInstance(context).buildStoresPrice(product)
        // An empty or "0" purchase count shows nothing; otherwise the count is shown followed by a
        // fixed suffix, so "15" becomes 15 plus that suffix.
        findViewById<TextView>(R.id.tv_buy_number).text =
            if (TextUtils.isEmpty(product.view_number) || product.view_number == "0") "" else product.view_number + "人已购买"
        // Draws the badge once now; later changes arrive through onMessageEvent.
        showCartNumber()

        // The case is chosen once, when the page is built; both buttons send its id, or null when
        // no case is built.
        val case = DataStructureHelper.getInstance(context).buildProductCase(product)
        findViewById<SuperButton>(R.id.btn_add_cart).setOnClickListener {
            // Adds one unit per tap; the badge changes only after the server answers and a
            // CartEvent arrives.
            cartViewModel.add2Cart(product.no, case?.id, 1)
        }
        findViewById<SuperButton>(R.id.btn_buy).setOnClickListener {
            // Buy now bypasses the cart: a single {no, case, count 1} entry goes to the checkout,
            // with no jump parameter.
            val products = JSON.toJSONString(listOf(mapOf("no" to product.no, "case" to case?.id, "count" to 1)))
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$products")
        }
        findViewById<View>(R.id.linear_cart).setOnClickListener {
            routeHelper.forward(StoresCartActivity::class.java)
        }
    }

    /**
     * Counts cart lines, not units: two lines with counts 3 and 1 show 2.
     */
    private fun showCartNumber() {
        cartViewModel.load()
        val number = findViewById<TextView>(R.id.tv_cart_number)
        number.text = cartViewModel.cartNumber.toString()
        // An empty cart hides the badge instead of showing 0.
        number.visibility = if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE
    }

    /**
     * Subscribed from the first resume until destroy, so a change made on the cart page also
     * updates this badge when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Main thread, because showCartNumber writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartEvent) {
        showCartNumber()
    }
}
