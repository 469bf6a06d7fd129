/*
 * Keeps one ThemeModel, whose exerciseColors hold either the day set or the night set. The day set
 * is read through Theme from the app's colours, and the night set uses fixed dark values.
 * updateTheme switches between the two sets. init sets up Theme first, because both sets read
 * colours from it.
 */
package cn.net.eldatia.liantigou.economist.utils.theme

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView

import cn.net.eldatia.liantigou.economist.App
import cn.net.eldatia.liantigou.economist.R

/** The exercise pages' colours: the day theme (0) from the app's colours, or the night theme. */
class ThemeModel private constructor(private val context: Context) {

    class ExerciseColors(
        val appBar: Int, val appBarContent: Int, val common333: Int, val common666: Int,
        val common999: Int, val divider: Int, val primary: Int, val background: Int
    )

    /**
     * Filled while the object is built, so Theme must be ready before construction; init makes
     * sure of that.
     */
    var exerciseColors: ExerciseColors = day()

    /**
     * In the day set, the app-bar content colour reuses common333 and the divider uses
     * backgroundGray.
     */
    private fun day() = ExerciseColors(
        Theme.instance().color(R.color.appBar), Theme.instance().color(R.color.common333),
        Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666),
        Theme.instance().color(R.color.common999), Theme.instance().color(R.color.backgroundGray),
        Theme.instance().color(R.color.primary), Theme.instance().color(R.color.white)
    )

    private fun night() = ExerciseColors(
        0xff1e1e1e.toInt(), 0xffcccccc.toInt(), 0xffcccccc.toInt(), 0xffaaaaaa.toInt(),
        0xff888888.toInt(), 0xff333333.toInt(), Theme.instance().color(R.color.primary), 0xff121212.toInt()
    )

    fun updateTheme(style: Int) {
        /**
         * Only style 1 selects night; any other value, including 0, gives the day colours.
         */
        exerciseColors = if (style == 1) night() else day()
    }

    companion object {
        private var instance: ThemeModel? = null

        @JvmStatic
        fun init(context: Context) {
            if (Theme.instance() == null) Theme.init(context)
            instance = ThemeModel(context.applicationContext)
        }

        /** Set up on first use when startup has not done it (a page restored on its own). */
        @JvmStatic
        fun instance(): ThemeModel {
            if (instance == null) init(App.context)
            return instance!!
        }

        @JvmStatic
        fun tintImage(view: ImageView, color: Int) {
            // SRC_IN paints the colour only where the image is opaque, so the icon keeps its
            // shape.
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}
