// Issue 9 placeholder (not the app's code): lets the voice and video pages compile and be tested
// before the course catalogue (issue 6) lands. The lead drops this file from app/pom.xml when the real class joins the build.
package cn.net.eldatia.liantigou.economist.units.course.page

import androidx.fragment.app.Fragment
import cn.net.eldatia.liantigou.economist.model.ProductBean

class CourseLogFragment : Fragment() {
    companion object {
        fun newInstance(product: ProductBean, focusId: String, focusType: String): CourseLogFragment = CourseLogFragment()
    }
}
