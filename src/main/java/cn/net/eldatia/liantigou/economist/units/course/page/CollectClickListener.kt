/*
 * On click, sends a collect request for the current product. On success it swaps the collect
 * button image for the view model's collectBitmap.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.view.View

import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.utils.ApiHelper

internal class CollectClickListener(private val courseActivity: CourseActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        ApiHelper.getInstance(courseActivity.activity!!).collect(courseActivity.viewModel.product, object : ApiResult {
            override fun onSuccess(s: String) {
                // The image changes only inside the success callback, after the server has
                // replied.
                courseActivity.buttonCollect.setImageBitmap(courseActivity.viewModel.collectBitmap)
            }

        })
    }

}
