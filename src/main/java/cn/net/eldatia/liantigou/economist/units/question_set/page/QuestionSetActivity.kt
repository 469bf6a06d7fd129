/*
 * Reads the product number from the unit's JSON parameter and loads that product from the data
 * pool key p.product.<no>. Then fills the title, name, summary and price, and places the contents
 * fragment in fl_content. initData has to run before initView, because initView reads the product
 * that initData sets. The price is hidden once the product is owned.
 */
package cn.net.eldatia.liantigou.economist.units.question_set.page

import android.os.Bundle
import android.view.View
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.question_set.Question_set
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.liantigou.pdu.Pdu
import kotlinx.android.synthetic.main.activity_question_set.*

/**
 * A question set (openUnit://question_set?no=<product no>): its name, summary and price, and its
 * contents (QuestionLogFragment). An unknown product closes the page.
 */
class QuestionSetActivity : BaseActivity() {
    // Null when the pool has no entry for the number or the entry does not parse; initView then
    // shows an alert and closes the page.
    var product: ProductBean? = null

    override fun unitInstance(): BaseUnit = Question_set()

    override fun bindLayout(): Int = R.layout.activity_question_set

    override fun initData(bundle: Bundle?) {
        val no = JsonUtil.getJsonData(baseUnit.param, "no")
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"), ProductBean::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Local copy so Kotlin can smart-cast the mutable property after the null check.
        val product = product
        if (product == null) {
            Alert.open("题集不存在")
            finish()
            return
        }
        titleBar.centerTextView.text = product.name
        tv_name.text = product.name
        tv_summary.text = product.summary
        tv_price.setTextColor(Theme.instance().color(R.color.secondary))
        // buildPrice receives a new Question_set from unitInstance, not the baseUnit field.
        tv_price.text = DataStructureHelper.getInstance(context).buildPrice(unitInstance(), product)
        tv_price.visibility = if (product.isOwn()) View.GONE else View.VISIBLE
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only while fl_content is empty; commitNow attaches it before initView returns.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, QuestionLogFragment.newInstance(product))
                .commitNow()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
