/*
 * Shows the cart page. showCart reads the cart lines from the data pool through
 * StroesCartViewModel, refills the list, sums price times count into the total, and switches
 * between the empty view and the list. A remove tap or any other cart change goes to the server
 * through the view model. When the server answers with success, the view model reloads the cart
 * and posts a CartEvent, and onMessageEvent redraws the whole cart. Checkout puts every cart line
 * into the products query of a transaction command.
 */
package cn.net.eldatia.liantigou.economist.units.stores_product.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.CartEvent
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.stores_product.Stores_product
import cn.net.eldatia.liantigou.economist.units.stores_product.adapter.StoresCartAdapter
import cn.net.eldatia.liantigou.economist.units.stores_product.viewmodel.StroesCartViewModel
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.math.BigDecimal

/** The cart: its goods with the total; remove one, or check out all (checkout with jump=cart). */
class StoresCartActivity : BaseActivity() {
    /**
     * Created in initData and used by the remove listener, the checkout button and showCart; its
     * carts list holds the lines read by the last load().
     */
    lateinit var cartViewModel: StroesCartViewModel
    /**
     * Filled only by showCart, which clears it first, so a refresh does not duplicate rows and
     * positions match cartViewModel.carts at that moment.
     */
    lateinit var adapter: StoresCartAdapter

    override fun bindLayout(): Int = R.layout.activity_stores_cart

    override fun unitInstance(): BaseUnit = Stores_product()

    /**
     * Gives the RecyclerView to the base class as the loading target; showCart switches
     * loadService between the empty and success states over it.
     */
    override fun loadingTarget(): View = findViewById<RecyclerView>(R.id.recyclerView)

    override fun reload(options: String?) {}

    /**
     * Both fields are lateinit, so initView and onConstructUnitData throw if they run before this
     * sets them.
     */
    override fun initData(bundle: Bundle?) {
        cartViewModel = StroesCartViewModel(context)
        adapter = StoresCartAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Registers the empty state with its icon and text, which showCart shows when the adapter
        // has no rows; the null-safe call skips this when there is no load service.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "购物车是空的"))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<TextView>(R.id.tv_total).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_submit).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        // The row is looked up by position at tap time and only its product number is sent; the
        // list itself changes only when the server's answer leads to a CartEvent.
        adapter.setOnRemoveListener { position -> cartViewModel.remove2Cart(listOf(adapter.getItem(position).no)) }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = JsonUtil.getJsonData(unitData, "cart.title")
        findViewById<SuperButton>(R.id.btn_submit).text = JsonUtil.getJsonData(unitData, "cart.btn")
        showCart()
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            // An empty cart opens no checkout.
            if (cartViewModel.carts.isEmpty()) return@setOnClickListener
            // Each line becomes {no, case, count}; two cart lines give a JSON array of two such
            // objects, placed as-is into the query string.
            val products = JSON.toJSONString(cartViewModel.carts.map { mapOf("no" to it.no, "case" to it.caseId, "count" to it.count) })
            // The product page's buy-now command sends the same products list but without
            // jump=cart.
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&jump=cart&products=$products")
        }
    }

    /**
     * Recomputes the total with BigDecimal, so decimal price strings add up without floating-point
     * error.
     */
    private fun showCart() {
        cartViewModel.load()
        adapter.clear()
        adapter.addAll(cartViewModel.carts)
        var total = BigDecimal.ZERO
        cartViewModel.carts.forEach {
            // If buildProductCase returns null, or its price is null, the price is taken as "0"
            // and the line adds nothing to the total.
            val price = DataStructureHelper.getInstance(context).buildProductCase(it.product)?.price ?: "0"
            // Example: price "12.50" with count 3 adds 37.50; BigDecimal(price) throws if the
            // price string is not a number.
            total = total.add(BigDecimal(price).multiply(BigDecimal(it.count)))
        }
        // toPlainString keeps exponent notation such as 1E+2 out of the amount passed to the price
        // formatter.
        findViewById<TextView>(R.id.tv_total).text = "合计：" + DataStructureHelper.getInstance(context).buildStoresPrice(total.toPlainString())
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }

    /**
     * The page stays subscribed from its first resume until it is destroyed, so cart changes made
     * elsewhere still refresh it. The isRegistered check matters because EventBus rejects a second
     * registration of the same subscriber.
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
     * Delivered on the main thread because showCart writes to views; any CartEvent, whatever its
     * content, redraws the whole cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartEvent) {
        showCart()
    }
}
