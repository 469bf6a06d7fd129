/*
 * Shows one special exam group: the group id comes from the unit's JSON parameters, the view model
 * loads that group, and its name, intro, icon and items fill the header and a vertical list. The
 * data is rebuilt on every resume. Tapping an item opens it as a special exam unit.
 */
package cn.net.eldatia.liantigou.economist.units.special_exam.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.special_exam.Special_exam
import cn.net.eldatia.liantigou.economist.units.special_exam.adapter.SpecialGroupAdapter
import cn.net.eldatia.liantigou.economist.units.special_exam.viewmodel.SpecialGroupViewModel
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.JsonUtil

import kotlinx.android.synthetic.main.activity_special_exam_group.*

class SpecialGroupActivity : BaseActivity() {

    private lateinit var adapter: SpecialGroupAdapter
    private lateinit var viewmodel: SpecialGroupViewModel
    // Read from the unit parameters in initData and passed unchanged to the view model on every
    // load.
    private var id = ""
    override fun unitInstance(): BaseUnit {
        return Special_exam()
    }

    override fun initData(bundle: Bundle?) {
        adapter = SpecialGroupAdapter(context)
        viewmodel = SpecialGroupViewModel()
        id = JsonUtil.getJsonData(baseUnit.param, "id")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(SpecialGroupAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter
    }

    override fun bindLayout() = R.layout.activity_special_exam_group

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The null check right after relies on load having filled specialGroup before it returns.
        // A missing group shows an alert and closes the screen instead of filling the views.
        viewmodel.load(id)
        if (viewmodel.specialGroup == null) {
            Alert.open("获取考试信息错误")
            finish()
            return
        }
        titleBar.centerTextView.text = viewmodel.specialGroup.name
        tv_title.text = viewmodel.specialGroup.name
        tv_desc.text = viewmodel.specialGroup.intro
        // Hiding the icon when img is null or empty leaves no blank space in the header.
        iv_ico.visibility = if (viewmodel.specialGroup.img.isNullOrEmpty()) View.GONE else View.VISIBLE
        ImageLoad.loadRound(context, iv_ico, viewmodel.specialGroup.img)
        // This runs on every resume, so clearing first keeps the same items from being appended
        // again.
        adapter.clear()
        adapter.addAll(viewmodel.specialGroup.items)
        // The item is looked up by position at tap time, so the id sent is that of the item
        // currently shown there.
        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(context, "openUnit://special_exam?type=special&id=${adapter.getItem(position).id}")
        }
    }

    override fun reload(options: String?) {
    }
}
