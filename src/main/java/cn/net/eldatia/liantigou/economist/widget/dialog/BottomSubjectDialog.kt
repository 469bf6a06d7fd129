/*
 * A bottom popup built in code: a vertical list whose first row, 全部科目, reports null and whose
 * other rows report the subjects from SubjectBean.getWithUserSubjectGroup.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.SubjectBean
import com.lxj.xpopup.core.BottomPopupView

/** Picks a subject of the user's subject group (全部科目 = none). */
class BottomSubjectDialog(activity: BaseActivity, private val click: MyClick) : BottomPopupView(activity) {

    interface MyClick {
        fun onSelect(bean: SubjectBean?)
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreate() {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(row("全部科目", null))
        // The subject list is read afresh each time the popup is created.
        SubjectBean.getWithUserSubjectGroup().forEach { root.addView(row(it.name, it)) }
        addView(root)
    }

    private fun row(name: String, bean: SubjectBean?) = TextView(context).apply {
        text = name
        // Padding is in raw pixels, not dp.
        setPadding(30, 24, 30, 24)
        setOnClickListener {
            // Unlike BottomCaseDialog, this popup is dismissed before the listener runs.
            dismiss()
            click.onSelect(bean)
        }
    }
}
