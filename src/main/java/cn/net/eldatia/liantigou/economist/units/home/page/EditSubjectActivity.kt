/*
 * Lets the user reorder subjects by dragging rows, then saves the new order when the screen
 * closes. When unit data is constructed, the view model loads the subjects and the adapter is
 * refilled with them. An ItemTouchHelper built on ItemDragCallback moves the rows, and the adapter
 * calls back into onStartDrag to begin a drag. Closing through the close icon or the back key
 * saves the keys in on-screen order and posts a sticky SubjectSortEvent, which HomeFragment
 * handles by rebuilding its subject pages.
 */
package cn.net.eldatia.liantigou.economist.units.home.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.SubjectSortEvent
import cn.net.eldatia.liantigou.economist.model.SubjectBean
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.home.Home
import cn.net.eldatia.liantigou.economist.units.home.adapter.ItemDragCallback
import cn.net.eldatia.liantigou.economist.units.home.adapter.SubjectEditAdapter
import cn.net.eldatia.liantigou.economist.units.home.viewmodel.EditSubjectViewModel

import kotlinx.android.synthetic.main.activity_edit_subject.*

import org.greenrobot.eventbus.EventBus

/**
 * 专业排序
 */
class EditSubjectActivity :BaseActivity(), ItemDragCallback.OnStartDragListener {
    lateinit var adapter: SubjectEditAdapter
    private lateinit var viewModel: EditSubjectViewModel
    /**
     * Assigned in initView, and onStartDrag uses it, so a drag can only begin after initView has
     * run.
     */
    lateinit var helper: ItemTouchHelper
    override fun unitInstance(): BaseUnit {
        return Home()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_edit_subject
    }

    override fun initData(p0: Bundle?) {
        viewModel = EditSubjectViewModel()
        adapter = SubjectEditAdapter(this)
    }

    override fun initView(p0: Bundle?, p1: View?) {
        // A grid with one column, so each subject takes a full row.
        recyclerView.layoutManager = GridLayoutManager(context,1)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        val callback = ItemDragCallback(adapter, context)
        helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(recyclerView)
        // The adapter gets this activity as its drag listener, so its drag requests reach
        // onStartDrag and from there the helper.
        adapter.setDragListener(this)
        img_close.setOnClickListener(View.OnClickListener {
            saveKeys()
            finish()
        })
    }

    override fun onConstructUnitData(p0: Boolean, p1: String?) {
        viewModel.load()
        // Clearing first means a repeated load replaces the rows instead of appending the same
        // subjects again.
        adapter.clear()
        adapter.addAll(viewModel.subjectList)
    }

    fun saveKeys(){
        val data:List<SubjectBean>? = adapter.sortDatas
        // When the sorted list is null or empty, nothing is saved and no event is posted.
        if (data !=null && data.size>0) {
            // Keys are gathered in row order: rows A, C, B give the keys [A, C, B].
            val keys: MutableList<String> = ArrayList()
            var i = 0
            val size: Int = data.size
            while (i < size) {
                keys.add(data[i].key)
                i++
            }
            viewModel.saveSubjectKeys(keys)
            // The event is sticky, so HomeFragment still receives it if it registers with EventBus
            // only later, in onResume.
            EventBus.getDefault().postSticky(SubjectSortEvent(true))
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        helper.startDrag(viewHolder)
    }

    override fun reload(reload: String?) {

    }

    override fun onBackPressed() {
        // The order is saved before the superclass handles the back press and closes the screen.
        saveKeys()
        super.onBackPressed()
    }
}
