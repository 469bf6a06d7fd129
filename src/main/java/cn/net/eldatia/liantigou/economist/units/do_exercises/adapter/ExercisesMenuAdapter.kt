/*
 * Renders the non-null entries of config.menus as plain TextView cells whose taps go to the
 * listener given to setOperateListener. While a cover page is shown, only the sheet and timer
 * cells appear. A main-thread Handler runs tick once a second. Each tick raises the shared seconds
 * counter and rebinds every cell so the timer label moves, until the allowed time is reached and
 * onTimerFinished fires. bindQuestion, cover and loadTheme only store state and refresh. stop()
 * must be called when the page closes, or the pending tick keeps reposting.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TPConfig
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel

/**
 * The exercise's top menu (config.menus): sheet, timer, draft, collect, share, more. The timer
 * counts down from its time (or up when it has none) and reports the end; collect shows the state
 * of the question in front; on a cover page only the sheet and timer show.
 */
class ExercisesMenuAdapter(private val context: Context, private val config: TPConfig) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnOperateListener {
        fun onItemClick(data: TPConfig.Menu?)
        fun onTimerFinished(data: TPConfig.Menu?)
    }

    private var listener: OnOperateListener? = null
    private var question: Any? = null
    private var cover = false
    private var seconds = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The first menu of type "timer", or null when there is none; null entries are skipped by the
     * safe call.
     */
    private val timer = config.menus.firstOrNull { it?.type == "timer" }
    /**
     * Recomputed on every access, so getItemCount and onBindViewHolder always see the current
     * cover flag; positions shift when it flips, which is why cover() refreshes the whole list.
     */
    private val items: List<TPConfig.Menu>
        get() = config.menus.filterNotNull().filter { !cover || it.type == "sheet" || it.type == "timer" }

    /**
     * Reposts itself every second and stops when the Activity is destroyed or the limit is
     * reached; with time 90 the 90th tick makes seconds 90 ≥ 90, calls onTimerFinished once and
     * posts nothing more, while with time 0 it counts up until stop().
     */
    private val tick = object : Runnable {
        override fun run() {
            if ((context as? Activity)?.isDestroyed == true) return
            seconds++
            notifyDataSetChanged()
            // The timer!! holds because tick is only posted from init after checking that timer is
            // not null.
            if (timer!!.time > 0 && seconds >= timer.time) {
                listener?.onTimerFinished(timer)
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    init {
        // In the analyze action no tick is posted, so the timer cell keeps showing its starting
        // value.
        if (timer != null && config.action != "analyze") handler.postDelayed(tick, 1000)
    }

    fun setOperateListener(listener: OnOperateListener) {
        this.listener = listener
    }

    fun bindQuestion(question: Any?) {
        this.question = question
        notifyDataSetChanged()
    }

    fun cover(cover: Boolean) {
        this.cover = cover
        notifyDataSetChanged()
    }

    fun loadTheme() {
        notifyDataSetChanged()
    }

    /** Stops the timer (the page closes). */
    fun stop() {
        handler.removeCallbacks(tick)
    }

    /**
     * For the timer, time 600 with seconds 125 gives left 475, shown as "07:55"; with time 0 and
     * seconds 65 it shows "01:05". The collect cell reads 已收藏 only when the bound question is a
     * TQuestion with collect true.
     */
    private fun label(menu: TPConfig.Menu): String = when (menu.type) {
        "timer" -> {
            val left = if (menu.time > 0) menu.time - seconds else seconds
            String.format("%02d:%02d", left / 60, left % 60)
        }
        "collect" -> if ((question as? TQuestion)?.collect == true) "已收藏" else menu.name
        else -> menu.name
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(context)
        view.setPadding(24, 16, 24, 16)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menu = items[position]
        val view = holder.itemView as TextView
        view.text = label(menu)
        view.setTextColor(ThemeModel.instance().exerciseColors.appBarContent)
        // The listener is set again on every bind because holders are recycled; it reports the
        // menu captured for this position at bind time.
        view.setOnClickListener { listener?.onItemClick(menu) }
    }
}
