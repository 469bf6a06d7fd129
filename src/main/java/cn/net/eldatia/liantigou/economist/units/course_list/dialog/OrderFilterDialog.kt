/*
 * A bottom popup, as wide as the window, that lists the sort orders passed to it. onCreate adds
 * one TextView per order to linear_content. A tap reports that order to the listener, if one is
 * set, and then closes the popup. A null or empty list leaves the popup without rows.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.units.course_list.viewmodel.CourseListViewModel
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import com.lxj.xpopup.core.BottomPopupView

/** The sort orders of the course list; a pick goes to the listener and closes the popup. */
class OrderFilterDialog(context: Context?, private val orders: List<CourseListViewModel.Order.Content>?) :
    BottomPopupView(context!!) {
    private var onItemSelectedListener: OnItemSelectedListener? = null

    interface OnItemSelectedListener {
        fun onItemSelected(data: CourseListViewModel.Order.Content)
    }

    /**
     * Returns the dialog itself, so the listener can be set in the same expression that builds the
     * popup.
     */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener): OrderFilterDialog {
        onItemSelectedListener = listener
        return this
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_order_filter

    override fun getPopupWidth(): Int = DisplayUtil.getWindowWidth(context)

    override fun onCreate() {
        super.onCreate()
        val content = findViewById<LinearLayout>(R.id.linear_content)
        // The rows are built once, when the popup is created; changes to the list after that are
        // not shown.
        orders?.forEach { order ->
            val item = TextView(context)
            item.text = order.name
            item.gravity = Gravity.CENTER_VERTICAL
            item.setTextColor(Theme.instance().color(R.color.common333))
            // Each row is at least 44dp high, however short its name.
            item.minHeight = DisplayUtil.dip2px(context, 44f)
            item.setOnClickListener {
                onItemSelectedListener?.onItemSelected(order)
                dismiss()
            }
            content.addView(item)
        }
    }
}
