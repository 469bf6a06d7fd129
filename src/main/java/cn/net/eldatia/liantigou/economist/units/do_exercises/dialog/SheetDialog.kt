/*
 * A bottom popup listing every question of every group as numbered cells, six to a line under each
 * group's title. Answered questions, those with isCheckOptions set, are filled in the primary
 * color. A cell tap dismisses the popup and then reports that question. The bottom button
 * dismisses it and then calls onSubmitClick. Its label is 查看报告 when submitType is "analysis", else
 * 交卷.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestionGroup
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel
import com.lxj.xpopup.core.BottomPopupView

/**
 * The answer sheet: every question by number, per group, answered ones marked; a tap jumps to it.
 * The button hands in (查看报告 when the exercise is an analysis).
 */
class SheetDialog(
    context: Context,
    private val submitType: String?,
    private val groups: List<TQuestionGroup>,
    private val listener: OnOperateListener
) : BottomPopupView(context) {

    interface OnOperateListener {
        fun onItemClick(question: TQuestion?)
        fun onSubmitClick()
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreate() {
        val colors = ThemeModel.instance().exerciseColors
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(colors.background)
        root.addView(TextView(context).apply { text = "答题卡"; setTextColor(colors.common333); setPadding(30, 24, 30, 12) })
        // A running count that is not reset per group; with groups of 4 and 3 questions, the
        // second group shows 5 to 7.
        var number = 0
        groups.forEach { group ->
            root.addView(TextView(context).apply { text = group.title; setTextColor(colors.common666); setPadding(30, 12, 30, 12) })
            // This first line is never added; index 0 always replaces it, so each group starts on
            // a fresh line.
            var line = LinearLayout(context)
            // A new line starts at every index divisible by 6, so a group of 8 fills one line of 6
            // cells and one of 2.
            group.questions.forEachIndexed { i, q ->
                number++
                if (i % 6 == 0) {
                    line = LinearLayout(context)
                    root.addView(line)
                }
                line.addView(TextView(context).apply {
                    text = number.toString()
                    gravity = Gravity.CENTER
                    setPadding(24, 16, 24, 16)
                    // The answered mark follows isCheckOptions, not whether user_answer is filled.
                    if (q.isCheckOptions) {
                        setBackgroundColor(colors.primary)
                        setTextColor(Color.WHITE)
                    } else {
                        setTextColor(colors.common333)
                    }
                    setOnClickListener {
                        // The popup is dismissed before the listener runs, so a jump to another
                        // page happens with the sheet already closed.
                        dismiss()
                        listener.onItemClick(q)
                    }
                })
            }
        }
        root.addView(TextView(context).apply {
            // Only the exact value "analysis" gives 查看报告; any other value, null included, gives
            // 交卷.
            text = if (submitType == "analysis") "查看报告" else "交卷"
            gravity = Gravity.CENTER
            setBackgroundColor(colors.primary)
            setTextColor(Color.WHITE)
            setPadding(30, 24, 30, 24)
            setOnClickListener {
                dismiss()
                listener.onSubmitClick()
            }
        })
        addView(root)
    }
}
