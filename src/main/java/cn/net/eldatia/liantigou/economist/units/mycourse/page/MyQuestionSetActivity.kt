/*
 * Shows the user's question sets as a vertical list for the Myquestion_set unit and opens a
 * question set when a row is tapped. initData creates the view model and adapter, and initView
 * attaches the adapter and registers the empty state. onConstructUnitData then loads the view
 * model, refills the adapter and switches between the list and the empty state.
 */
package cn.net.eldatia.liantigou.economist.units.mycourse.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.myquestion_set.Myquestion_set
import cn.net.eldatia.liantigou.economist.units.myquestion_set.adapter.MyQuestionSetItemAdapter
import cn.net.eldatia.liantigou.economist.units.myquestion_set.viewmodel.MyQuestionSetViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_list.*

class MyQuestionSetActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit = Myquestion_set()

    // Both fields are lateinit and set only in initData, so initView and onConstructUnitData must
    // run after it or the first access throws UninitializedPropertyAccessException.
    lateinit var viewModel: MyQuestionSetViewModel
    lateinit var adapter: MyQuestionSetItemAdapter

    override fun initData(bundle: Bundle?) {
        viewModel = MyQuestionSetViewModel()
        adapter = MyQuestionSetItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        // The safe call skips registering the empty-state image and message when loadService is
        // null.
        loadService?.apply {
            setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无我的题集"))
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title

        // Clearing first keeps a repeated call from appending the same question sets a second
        // time.
        adapter.clear()
        adapter.addAll(viewModel.myQuestion)
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }

        adapter.setOnItemClickListener {
            Pdu.cmd.run(this@MyQuestionSetActivity.context, "openUnit://question_set?no=" + adapter.getItem(it).no)
        }

    }

    override fun reload(options: String?) {}

    override fun bindLayout(): Int = R.layout.activity_list

}
