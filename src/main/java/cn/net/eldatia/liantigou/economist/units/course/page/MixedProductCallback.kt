/*
 * Handles the server response for the product's mixed data. It stores the user's own mixed key and
 * shows the my-mixed button only when viewModel.mixed.mixed() is true. It also fills mixedAdapter
 * with the returned MixedUserBean list, or hides the mixed section when the list is null or empty.
 * Tapping an entry opens a one-unit transaction carrying that entry's key. Tapping my-mixed
 * forwards to ProductMixedSuccessActivity with the stored key.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.view.View
import android.widget.LinearLayout

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.MixedUserBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.ProductMixedSuccessActivity
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.JsonUtil

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

internal class MixedProductCallback(private val courseActivity: CourseActivity) : ApiResult {
    override fun onSuccess(s: String) {
        // Stored first, because the my-mixed button below reads it when tapped.
        courseActivity.viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(s, "rt.d.selfmixed")
        courseActivity.findViewById<LinearLayout>(R.id.btn_my_mixed).visibility =
                if (courseActivity.viewModel.mixed.mixed()) View.VISIBLE else View.GONE
        val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(s, "rt.d.list"), MixedUserBean::class.java)
        // When the list is null or empty, only the section is hidden. The adapter keeps its old
        // contents and disposeMixedPay is not called.
        if (list == null || list.isEmpty()) {
            courseActivity.findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
        } else {
            // Built once here to get the people count for the adapter. The item click builds it
            // again at tap time.
            val productCase = DataStructureHelper.getInstance(courseActivity.context)
                    .buildProductCase(courseActivity.viewModel.product)
            courseActivity.mixedAdapter.setAllNumber(productCase.people)
            courseActivity.mixedAdapter.setMixed(courseActivity.viewModel.mixed.mixed())
            // Clearing before addAll makes a repeated response replace the rows instead of
            // appending to them.
            courseActivity.mixedAdapter.clear()
            courseActivity.mixedAdapter.addAll(list)
            courseActivity.mixedAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                override fun onItemClick(i: Int) {
                    // Builds a one-element array, for example [{"no":"P1","case":"C1","count":1}],
                    // which is appended to the transaction URL.
                    val products = JSONArray()
                    val product: MutableMap<String, Any?> = LinkedHashMap()
                    product["no"] = courseActivity.viewModel.product!!.no
                    product["case"] = DataStructureHelper.getInstance(courseActivity.context)
                            .buildProductCase(courseActivity.viewModel.product).id
                    product["count"] = 1
                    products.add(JSON.toJSON(product))
                    val transactionExtra: MutableMap<String, Any?> = LinkedHashMap()
                    // i is the tapped adapter position. The key of the MixedUserBean at that
                    // position ties the transaction to that entry.
                    transactionExtra["mixed_key"] = (courseActivity.mixedAdapter.getItem(i) as MixedUserBean).key
                    // Both values are inserted as JSON text, for example
                    // extras={"mixed_key":"K1"}&products=[...].
                    Pdu.cmd.run(courseActivity.context, "openUnit://user_transaction?action=transaction&extras="
                            + JSON.toJSON(transactionExtra) + "&products=" + products)
                }
            })
            // Runs only after the adapter has been filled with a non-empty list.
            courseActivity.disposeMixedPay()
        }
        // The listener is attached on every response. The visibility set above decides whether the
        // button can be seen and tapped. All parameters are read at tap time.
        courseActivity.findViewById<LinearLayout>(R.id.btn_my_mixed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                courseActivity.routeHelper
                        .builder()
                        .setCls(ProductMixedSuccessActivity::class.java)
                        .addParams("no", courseActivity.viewModel.productNo)
                        .addParams("mixedKey", courseActivity.viewModel.mixed.selfMixedKey)
                        .addParams("mixedPeople", DataStructureHelper.getInstance(courseActivity.context).buildProductCase(courseActivity.viewModel.product).people)
                        .build().forward()
            }
        })
    }

}
