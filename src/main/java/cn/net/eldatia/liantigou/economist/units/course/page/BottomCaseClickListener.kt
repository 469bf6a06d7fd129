/*
 * On click, opens a popup listing the current product's case_list and hands the chosen case back
 * to the activity through setCaseInfo.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.view.View

import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.widget.dialog.BottomCaseDialog

import com.lxj.xpopup.XPopup

internal class BottomCaseClickListener(private val courseActivity: CourseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The product must already be loaded in the view model, because the !! throws on null.
        XPopup.Builder(courseActivity.activity).asCustom(BottomCaseDialog(courseActivity.activity, courseActivity.viewModel.product!!.case_list,
                object : BottomCaseDialog.MyClick {
                    override fun onSelect(c: ProductBean.Case) {
                        courseActivity.setCaseInfo(c)
                    }
                })).show()
    }

}
