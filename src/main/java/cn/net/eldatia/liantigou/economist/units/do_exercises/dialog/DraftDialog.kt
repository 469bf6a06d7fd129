/*
 * A title-less dialog with a bar of three text cells above a fixed-height drawing Board. The Board
 * gathers every finger stroke into one Path and redraws it after each touch event. 清除 resets that
 * Path and 关闭 dismisses the dialog. The strokes live in the Board field, so showing the same
 * dialog instance again shows them again.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/** Scratch paper: draw with a finger; 清除 wipes it, 关闭 closes. */
class DraftDialog(context: Context) : Dialog(context) {
    val board = Board(context)

    init {
        // requestWindowFeature has to come before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context)
        // The title cell gets an empty action, so tapping it does nothing.
        bar.addView(text("草稿纸") {})
        bar.addView(text("清除") { board.clear() })
        bar.addView(text("关闭") { dismiss() })
        root.addView(bar)
        // The height of 900 is in pixels, so the board's size on screen depends on the device
        // density.
        root.addView(board, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 900))
        setContentView(root)
    }

    private fun text(s: String, click: () -> Unit) = TextView(context).apply {
        text = s
        setPadding(30, 20, 30, 20)
        setOnClickListener { click() }
    }

    class Board(context: Context) : View(context) {
        /**
         * Holds all strokes at once; each ACTION_DOWN starts a new subpath with moveTo, so
         * separate strokes are not joined by a line.
         */
        val path = Path()
        private val paint = Paint().apply {
            color = Color.DKGRAY; style = Paint.Style.STROKE; strokeWidth = 4f; isAntiAlias = true
        }

        fun clear() {
            path.reset()
            invalidate()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            }
            invalidate()
            // Returning true claims the gesture so that ACTION_MOVE events keep arriving after
            // ACTION_DOWN; without it the board would only ever get the first touch.
            return true
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawPath(path, paint)
        }
    }
}
