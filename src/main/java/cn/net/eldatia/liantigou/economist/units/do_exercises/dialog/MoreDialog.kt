/*
 * A bottom popup built in code as three rows of tappable cells: day and night theme, the sizes in
 * FONTS, and the menu entries passed in. Every tap runs its action and then dismisses the popup. A
 * font tap also stores its scale in the companion fontScale, which outlives the popup, before
 * reporting it. The collect entry's label comes from the question given at construction.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TPConfig
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel
import com.lxj.xpopup.core.BottomPopupView

/** The exercise menu's "more": day/night theme, font size, and the menu's further entries. */
class MoreDialog(
    context: Context,
    private val items: List<TPConfig.Menu>,
    private val question: Any?,
    private val listener: OnItemClickListener
) : BottomPopupView(context) {

    interface OnItemClickListener {
        fun onThemeClick(style: Int)
        fun onItemClick(item: TPConfig.Menu)
        fun onFontClick(fontScale: Float)
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreate() {
        val colors = ThemeModel.instance().exerciseColors
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(colors.background)
        // The theme style is reported as 0 for day and 1 for night.
        root.addView(row("主题", listOf("日间" to { listener.onThemeClick(0) }, "夜间" to { listener.onThemeClick(1) })))
        // Each FONTS pair is split into label and scale; fontScale is written before onFontClick,
        // so the listener already reads the new value.
        root.addView(row("字号", FONTS.map { (name, scale) ->
            name to { fontScale = scale; listener.onFontClick(scale) }
        }))
        // The collect entry reads 取消收藏 only when question is a TQuestion with collect true; the
        // smart cast works because question is a private val.
        root.addView(row("", items.map { item ->
            val label = if (item.type == "collect" && question is TQuestion && question.collect) "取消收藏" else item.name
            label to { listener.onItemClick(item) }
        }))
        addView(root)
    }

    private fun row(title: String, entries: List<Pair<String, () -> Unit>>): LinearLayout {
        val row = LinearLayout(context)
        // The menu-entries row passes an empty title, so it gets no heading cell.
        if (title.isNotEmpty()) row.addView(cell(title))
        entries.forEach { (label, click) ->
            row.addView(cell(label).apply {
                setOnClickListener {
                    // The action runs before dismiss(), while the popup is still shown.
                    click()
                    dismiss()
                }
            })
        }
        return row
    }

    private fun cell(s: String) = TextView(context).apply {
        text = s
        setTextColor(ThemeModel.instance().exerciseColors.common333)
        setPadding(30, 24, 30, 24)
    }

    companion object {
        /**
         * Pairs of label and scale factor; 1f is the standard size.
         */
        val FONTS = listOf("小" to 0.85f, "标准" to 1f, "大" to 1.2f)

        /** The chosen font size of the question pages. */
        @JvmStatic
        var fontScale = 1f
    }
}
