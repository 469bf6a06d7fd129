/*
 * Takes a keyword from the edit box, sends it to the server's stores/search endpoint, and shows
 * the returned products in a SearchResultDialog popup. Picking a result closes the popup and opens
 * that product's store unit by its number. An empty keyword shows an alert and sends nothing.
 */
package cn.net.eldatia.liantigou.economist.units.stores_product.page

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.stores_product.Stores_product
import cn.net.eldatia.liantigou.economist.units.stores_product.dialog.SearchResultDialog
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.KeyboardUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup

/** Store search: the server finds the goods whose name or description holds the keyword. */
class StoresSearchActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_stores_search

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun reload(options: String?) {}

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.btn_search).setTextColor(Theme.instance().color(R.color.primary))
        // Cancel just leaves the page.
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener { routeHelper.backward() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<EditText>(R.id.et_keyword).hint = JsonUtil.getJsonData(unitData, "search.hint")
        // The search handler is attached only here, so a tap before the unit data arrives does
        // nothing.
        findViewById<TextView>(R.id.btn_search).setOnClickListener {
            val keyword = HUtil.ValueOf(findViewById<EditText>(R.id.et_keyword))
            if (keyword.isEmpty()) {
                Alert.open("请输入搜索内容")
                return@setOnClickListener
            }
            // Closes the keyboard before the request, so it is down when the result popup opens.
            KeyboardUtil.closeKeyboard(this)
            // Only success is handled here; the request body is a single keyword field.
            doApi("stores/search", JSON.toJSONString(mapOf("keyword" to keyword)), object : ApiResult {
                override fun onSuccess(json: String?) {
                    // The products are read from rt.d.data; the dialog receives the keyword too.
                    val products = JsonUtil.toJSONArray(JsonUtil.getJsonData(json, "rt.d.data"), ProductBean::class.java)
                    val dialog = SearchResultDialog(context).bindData(keyword, products)
                    dialog.onItemClickListener = object : SearchResultDialog.OnItemClickListener {
                        override fun onItemClick(productBean: ProductBean) {
                            // Dismissed first, so the popup does not stay above the page that
                            // opens next.
                            dialog.dismiss()
                            // Only the product number is passed to the unit command.
                            Pdu.cmd.run(context, "openUnit://stores_product?no=${productBean.no}")
                        }
                    }
                    XPopup.Builder(context).asCustom(dialog).show()
                }
            })
        }
    }
}
