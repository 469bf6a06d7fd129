/*
 * The caller sets up the adapter through bind calls. bindTitle, bindAction and bindBodyConfig set
 * the mode. bindQuestionGroup fills the pages. bindCollect and bindNotes then update the current
 * question objects, so they must follow bindQuestionGroup. Each page is a ScrollView whose content
 * is built again in code on every bind. Taps change the TQuestion objects in place and refresh
 * only that page, while OnOperateListener receives the moves to the next page, the sheet and the
 * report.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.MoreDialog
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TNotes
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TPConfig
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestionGroup
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.note.NoteEditActivity
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity
import com.alibaba.fastjson.JSON

/**
 * The pages of an exercise (for a ViewPager2): a group's cover, then its questions. A question page
 * shows the stem and options; once answered in practice, or in analysis, the right answer, the
 * analysis and the notes under it. The last page leads to the answer sheet (or the report).
 */
class ExerciseViewAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onNext receives the adapter position, covers included, not the question number.
     */
    interface OnOperateListener {
        fun onNext(position: Int, question: TQuestion)
        fun onOpenSheet()
        fun onReport()
    }

    /**
     * Shown above each question when non-empty.
     */
    private var title: String = ""
    /**
     * "analyze" switches to analysis: answers always shown, choosing blocked, and a report button
     * on the last page. Any other value works as answering.
     */
    private var action: String = "answer"
    /**
     * When body.showAnswer is true (practice), an answered question shows its result right away
     * and does not move on by itself.
     */
    private var body: TPConfig.Body? = null
    /**
     * While false, taps on options and the confirm button do nothing.
     */
    private var enabled = true
    private var listener: OnOperateListener? = null
    /**
     * One entry per page: group covers and questions, in pager order.
     */
    val allData: MutableList<Any> = ArrayList()
    /**
     * Questions only. Page numbers and counts come from this list, so covers do not shift the
     * numbering.
     */
    val questions: MutableList<TQuestion> = ArrayList()

    val count: Int get() = allData.size
    val questionCount: Int get() = questions.size
    /**
     * A multiple-choice question with options tapped but not yet confirmed still counts as undone.
     */
    val undoCount: Int get() = questions.count { !it.isCheckOptions }

    fun bindTitle(title: String) {
        this.title = title
    }

    fun bindAction(action: String) {
        this.action = action
    }

    fun bindBodyConfig(body: TPConfig.Body?) {
        this.body = body
    }

    /**
     * For example, group A with a cover and 2 questions plus group B with no cover and 1 question
     * give allData 4 pages and questions 3 entries.
     */
    fun bindQuestionGroup(groups: List<TQuestionGroup>) {
        allData.clear()
        questions.clear()
        groups.forEach { group ->
            if (group.cover != null) allData.add(group.cover)
            allData.addAll(group.questions)
            questions.addAll(group.questions)
        }
        notifyDataSetChanged()
    }

    /**
     * A null list clears the collect flag on every question.
     */
    fun bindCollect(ids: List<String>?) {
        questions.forEach { it.collect = ids != null && ids.contains(it.id) }
        notifyDataSetChanged()
    }

    /** The notes of the questions, {qid: [note ...]}. */
    fun bindNotes(json: String?) {
        // Null or unparsable JSON leaves all notes as they were and skips the refresh. A question
        // missing from the JSON keeps its old notes.
        val all = JsonUtil.toJSONObject(json) ?: return
        questions.forEach { q ->
            val list = all.getJSONArray(q.id)
            if (list != null) q.notes = JSON.parseArray(list.toJSONString(), TNotes::class.java)
        }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Any? = allData.getOrNull(position)

    /**
     * Matches by id and returns -1 when no question page has that id.
     */
    fun getIndex(question: TQuestion?): Int = allData.indexOfFirst { it is TQuestion && it.id == question?.id }

    fun enableState(enable: Boolean) {
        enabled = enable
        notifyDataSetChanged()
    }

    fun setOnOperateListener(listener: OnOperateListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = allData.size

    /**
     * Every page uses the same empty holder; its content is built in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val scroll = ScrollView(context)
        scroll.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        page.setPadding(32, 24, 32, 24)
        scroll.addView(page)
        return object : RecyclerView.ViewHolder(scroll) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = (holder.itemView as ScrollView).getChildAt(0) as LinearLayout
        // Holders are recycled, so the previous page's views are cleared before rebuilding.
        page.removeAllViews()
        val item = allData[position]
        if (item is TQuestionGroup.Cover) {
            page.addView(text(item.title, 20f, colors().common333))
            page.addView(text(item.desc ?: "", 15f, colors().common666))
            page.addView(text("向左滑动开始答题", 14f, colors().common999))
        } else if (item is TQuestion) {
            bindQuestion(page, position, item)
        }
    }

    private fun colors() = ThemeModel.instance().exerciseColors

    private fun analyze() = action == "analyze"

    private fun bindQuestion(page: LinearLayout, position: Int, q: TQuestion) {
        // In the example above, the question at position 3 is numbered 3 of 3, not 4.
        val number = questions.indexOf(q) + 1
        if (title.isNotEmpty()) page.addView(text(title, 13f, colors().common999))
        page.addView(text(q.typeName() + "  " + number + "/" + questions.size, 13f, colors().primary))
        page.addView(text(q.content ?: "", 17f, colors().common333))
        // The answer is shown always in analysis, and in practice only after the question is
        // answered.
        val showAnswer = analyze() || (body?.showAnswer == true && q.isCheckOptions)
        q.options.forEach { option ->
            val chosen = q.user_answer.contains(option.key)
            val view = text(option.key + ". " + option.text, 16f, colors().common333)
            // Answers are strings of option keys. A right key is marked green even when unchosen,
            // a chosen wrong key red, and without the answer shown a chosen key gets the divider
            // color.
            if (showAnswer && q.answer.contains(option.key)) {
                view.setBackgroundColor(RIGHT)
            } else if (showAnswer && chosen) {
                view.setBackgroundColor(WRONG)
            } else if (chosen) {
                view.setBackgroundColor(colors().divider)
            }
            view.setOnClickListener { choose(position, q, option.key) }
            page.addView(view)
        }
        // The confirm button appears only for unconfirmed multiple-choice questions outside
        // analysis. It does nothing until at least one option is chosen.
        if (q.type == "multi" && !q.isCheckOptions && !analyze()) {
            page.addView(button("确认答案") {
                if (enabled && q.user_answer.isNotEmpty()) {
                    q.isCheckOptions = true
                    answered(position, q)
                }
            })
        }
        if (showAnswer) {
            // An empty answer counts as unanswered before right or wrong is judged.
            val result = if (q.user_answer.isEmpty()) "未作答" else if (q.isRight()) "回答正确" else "回答错误"
            page.addView(text("正确答案：" + q.answer + "    你的答案：" + q.user_answer + "    " + result, 15f, colors().common333))
            page.addView(text("解析：" + (q.analysis ?: ""), 15f, colors().common666))
            page.addView(text("笔记（" + q.notes.size + "）", 15f, colors().common333))
            val notes = RecyclerView(context)
            notes.layoutManager = LinearLayoutManager(context)
            // A new notes adapter is made for each bind and filled from the question's current
            // notes.
            val adapter = EexerciseNotesAdapter(context)
            adapter.addAll(q.notes)
            adapter.setOnOperateListener(object : EexerciseNotesAdapter.OnOperateListener {
                override fun onAddNote(item: TNotes) {
                }

                override fun onPraise(item: TNotes) {
                    (context as BaseUnitActivity).doApi(false, "notes/praise",
                        JSON.toJSONString(mapOf("id" to item.id, "action" to if (item.praised()) "add" else "del")), ApiResult { })
                }
            })
            notes.adapter = adapter
            page.addView(notes)
            page.addView(button("写笔记") {
                NoteEditActivity.open(context as Activity, q.id)
            })
        }
        when {
            // With 4 pages, positions 0 to 2 get "next". The last page gets the report button in
            // analysis and the answer sheet otherwise.
            position < allData.size - 1 -> page.addView(button("下一题") { listener?.onNext(position, q) })
            analyze() -> page.addView(button("查看报告") { listener?.onReport() })
            else -> page.addView(button("答题卡") { listener?.onOpenSheet() })
        }
    }

    private fun choose(position: Int, q: TQuestion, key: String) {
        // Since && binds before ||, a checked question is locked only when it is multiple-choice
        // or practice shows answers. So a checked single-choice question in plain answering can
        // still change.
        if (!enabled || analyze() || q.isCheckOptions && (q.type == "multi" || body?.showAnswer == true)) return
        q.change = true
        if (q.type == "multi") {
            // Tapping a chosen key removes it, and tapping a new one appends it and sorts. For
            // example, "AC" plus "B" gives "ABC", and tapping "C" again gives "AB".
            q.user_answer = if (q.user_answer.contains(key)) q.user_answer.replace(key, "")
            else (q.user_answer + key).toCharArray().sorted().joinToString("")
            // A multiple-choice question counts as answered only once the confirm button is
            // pressed, so only the page is refreshed here.
            notifyItemChanged(position)
            return
        }
        q.user_answer = key
        q.isCheckOptions = true
        // A single-choice tap answers the question at once.
        answered(position, q)
    }

    /** Practice shows the answer on the page; otherwise the next question comes. */
    private fun answered(position: Int, q: TQuestion) {
        notifyItemChanged(position)
        // Only outside practice, and never from the last page, does answering move on to the next
        // page.
        if (body?.showAnswer != true && position < allData.size - 1) listener?.onNext(position, q)
    }

    private fun text(s: String, size: Float, color: Int) = TextView(context).apply {
        text = s
        // Sizes are multiplied by MoreDialog.fontScale, so a font-scale change takes effect on the
        // next bind.
        textSize = size * MoreDialog.fontScale
        setTextColor(color)
        setPadding(0, 12, 0, 12)
    }

    private fun button(s: String, click: () -> Unit) = TextView(context).apply {
        text = s
        textSize = 16f * MoreDialog.fontScale
        setTextColor(Color.WHITE)
        setBackgroundColor(colors().primary)
        setPadding(24, 20, 24, 20)
        setOnClickListener { click() }
    }

    companion object {
        /**
         * These right and wrong highlight colors are fixed and do not follow ThemeModel.
         */
        private val RIGHT = Color.parseColor("#C8E6C9")
        private val WRONG = Color.parseColor("#FFCDD2")
    }
}
