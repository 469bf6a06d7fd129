/*
 * A window-wide bottom popup that adds one text row per purchase case to linear_content in
 * dialog_bottom_case, showing the case's name and price; tapping a row passes that case to myClick
 * and then closes the popup. A null activity throws NullPointerException at construction.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import com.lxj.xpopup.core.BottomPopupView

/** The purchase cases of a product, with their prices; the chosen one goes to the listener. */
class BottomCaseDialog(activity: Activity?, private val cases: List<ProductBean.Case>?, private val myClick: MyClick) :
    BottomPopupView(activity!!) {

    interface MyClick {
        fun onSelect(case: ProductBean.Case)
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_case

    override fun getPopupWidth(): Int = DisplayUtil.getWindowWidth(context)

    override fun onCreate() {
        super.onCreate()
        val content = findViewById<LinearLayout>(R.id.linear_content)
        // A null case list leaves the popup empty instead of failing.
        cases?.forEach { case ->
            val item = TextView(context)
            // The price text comes from DataStructureHelper.buildStoresPrice and follows the name
            // after two spaces.
            item.text = case.name + "  " + DataStructureHelper.getInstance(context).buildStoresPrice(case.price)
            item.gravity = Gravity.CENTER_VERTICAL
            item.setTextColor(Theme.instance().color(R.color.common333))
            item.minHeight = DisplayUtil.dip2px(context, 44f)
            item.setOnClickListener {
                // The listener runs before dismiss, so it still sees the popup open.
                myClick.onSelect(case)
                dismiss()
            }
            content.addView(item)
        }
    }
}
