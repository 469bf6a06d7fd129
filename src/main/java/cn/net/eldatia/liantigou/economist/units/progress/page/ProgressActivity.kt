/*
 * Shows the user's progress per subject. On every resume constructUnitData runs, which reloads
 * ProgressViewModel, recreates one tab per subject, restores the saved tab and fills the entry
 * rows. Selecting a tab stores its index in the view model and recomputes the done and accuracy
 * lines from that subject's point data. The continue button always opens the point unit.
 */
package cn.net.eldatia.liantigou.economist.units.progress.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.PointItemBean
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.progress.Progress
import cn.net.eldatia.liantigou.economist.units.progress.viewmodel.ProgressViewModel
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.liantigou.pdu.Pdu
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_progress.*

/**
 * The user's learning progress, per subject of the subject group (a tab each): questions done of
 * the subject's total, accuracy, the owned question sets; continue practising, and the entries
 * to favourites, notes, wrong questions and own question sets (u.progress.main.bottom).
 */
class ProgressActivity : BaseActivity() {
    private val viewModel = ProgressViewModel()

    override fun unitInstance(): BaseUnit = Progress()

    override fun bindLayout(): Int = R.layout.activity_progress

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // savePosition must run before showSubject, because showSubject reads
                // viewModel.position to pick the subject.
                viewModel.savePosition(tab.position)
                showSubject()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        btn_continue.setOnClickListener { Pdu.cmd.run(context, "openUnit://point") }
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        btn_continue.text = viewModel.continueBtn.text
        // Copied before the tabs are rebuilt, because the select() below fires onTabSelected,
        // which saves the position again.
        val position = viewModel.position
        tabLayout.removeAllTabs()
        for (subject in viewModel.subjectList) tabLayout.addTab(tabLayout.newTab().setText(subject.shortname), false)
        // Tabs were added unselected, so this select() triggers onTabSelected. A saved index out
        // of range, for example 3 with only 2 subjects, leaves no tab selected.
        if (position < tabLayout.tabCount) tabLayout.getTabAt(position)?.select()
        tv_question_set.text = "我的题集 " + viewModel.questionSetTotal + " 套"
        ll_entries.removeAllViews()
        // Null entries are skipped, so only the entries that are present get a row, in the order
        // collect, mark, mistake, question.
        for (entry in listOf(viewModel.collect, viewModel.mark, viewModel.mistake, viewModel.question)) {
            if (entry == null) continue
            val row = LayoutInflater.from(context).inflate(R.layout.item_progress_entry, ll_entries, false) as TextView
            row.text = entry.text
            row.setOnClickListener { Pdu.cmd.run(context, entry.cmd) }
            ll_entries.addView(row)
        }
        showSubject()
    }

    /** Sums the user's records on the chosen subject's points. */
    private fun showSubject() {
        // Returns without touching the text when the saved index has no subject, for example
        // position 2 with two subjects.
        if (viewModel.subjectList.size <= viewModel.position) return
        val key = viewModel.subjectList[viewModel.position].key
        // A missing or unparsable point list counts as empty, which gives 0 done.
        val points = JsonUtil.toJSONArray(Pdu.dp.get("p.point.$key"), PointItemBean::class.java) ?: emptyList()
        var done = 0
        var right = 0
        for (point in points) {
            point.refresh()
            done += point.exercise
            right += point.right
        }
        tv_done.text = "已做 " + done + "/" + viewModel.getQuestionTotal(key) + " 题"
        // The percentage is an integer and truncated: 7 right out of 9 done gives 700 / 9 = 77.
        // With zero done it shows 0 instead of dividing by zero.
        tv_rate.text = "正确率 " + (if (done == 0) 0 else right * 100 / done) + "%"
    }

    override fun reload(options: String?) {
    }
}
