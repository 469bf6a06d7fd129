/*
 * Draws a full light-grey ring and, over it, an arc in the finished colour whose sweep is progress
 * out of max; setting progress or the colour redraws the view.
 */
package cn.net.eldatia.liantigou.economist.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A progress ring: the done part (progress of max) drawn in the finished colour over a grey ring. */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var finishedColor = Color.BLUE
    var max = 100
    var progress = 0
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f }

    fun setFinishedStrokeColor(color: Int) {
        finishedColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A 4 px inset keeps the 6 px stroke, which is centred on the oval's edge, inside the
        // view.
        val oval = RectF(4f, 4f, width - 4f, height - 4f)
        paint.color = Color.LTGRAY
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = finishedColor
        // The arc starts at -90°, the top, and sweeps clockwise: progress 25 of max 100 gives 90°,
        // a quarter ring, and a max of 0 or less draws no arc.
        canvas.drawArc(oval, -90f, if (max > 0) 360f * progress / max else 0f, false, paint)
    }
}
