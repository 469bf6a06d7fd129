/*
 * Shows the teachers of one product in a vertical list. newInstance stores the ProductBean under
 * the "product" argument key. initData reads it back and creates the adapter, and initView
 * attaches a linear layout manager and that adapter to the recyclerView before adding
 * product.teachers. initData must run before initView, because both lateinit fields are set there.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.units.course.adapter.CourseTeacherAdapter

class TeacherLogFragment : BaseFragment() {
    private lateinit var adapter: CourseTeacherAdapter
    private lateinit var product: ProductBean

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    companion object {
        fun newInstance(product: ProductBean): TeacherLogFragment {
            val args = Bundle()
            val fragment = TeacherLogFragment()
            // The "product" key must match the one read in initData, and putSerializable requires
            // ProductBean to be Serializable.
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        product = requireArguments().getSerializable("product") as ProductBean

        adapter = CourseTeacherAdapter(activity)
    }

    override fun initListener() {

    }

    override fun initView() {
        // The view!! calls require initView to run only once the fragment's view has been created.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.addAll(product.teachers)
    }
}
