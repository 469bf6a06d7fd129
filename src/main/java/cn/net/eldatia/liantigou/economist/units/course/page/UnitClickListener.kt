/*
 * Click handler for the course's main action. It picks exactly one path by checking the product in
 * a fixed order: free, share, mixed, identity use, and otherwise purchase. The free and identity
 * paths call add-virtual endpoints, and share calls an unlock endpoint after ShareDialog reports
 * success. Each of those successes reloads the page and then shows the QQ group dialog. Mixed
 * forwards to the mixed success page, and the default opens a one-unit transaction.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.text.TextUtils
import android.view.View

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.ProductMixedSuccessActivity
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.lxj.xpopup.XPopup

internal class UnitClickListener(val courseActivity: CourseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Branch order matters. A product that is both free and shareable takes only the free
        // path, and the mixed check is reached only when the product is neither free nor
        // shareable.
        when {
            courseActivity.viewModel.product!!.isFree -> {
                val params: MutableMap<String, Any?> = mutableMapOf()
                params["no"] = (courseActivity.viewModel.product!!.no)
                //关联课程编号
                params["item_no"] = (courseActivity.viewModel.product!!.item_no)
                // Sends no and item_no. On success, reload("") runs before showOpenQQDialog, the
                // same pair used by the share and identity paths.
                courseActivity.doApi("course/addVirtual", JSON.toJSONString(params),
                        object : ApiResult {
                            override fun onSuccess(s: String) {
                                courseActivity.reload("")
                                courseActivity.showOpenQQDialog()
                            }
                        })
            }
            courseActivity.viewModel.product!!.isShare -> {
                XPopup.Builder(courseActivity.context)
                        .asCustom(ShareDialog(courseActivity.activity, courseActivity.viewModel.product)
                                .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                                    override fun onShareSuccess() {
                                        val params: MutableMap<String, Any?> = mutableMapOf()
                                        // Uses viewModel.productNo here, while the free and
                                        // identity paths use product.no.
                                        params["no"] = (courseActivity.viewModel.productNo)
                                        // The unlock request is sent only from inside
                                        // onShareSuccess, so nothing is sent until ShareDialog
                                        // calls it.
                                        courseActivity.doApi("share/unlock", JSON.toJSONString(params), object : ApiResult {
                                            override fun onSuccess(s: String) {
                                                courseActivity.reload("")
                                                courseActivity.showOpenQQDialog()
                                            }

                                        })
                                    }

                                })).show()
            }
            // Same route and parameters as the my-mixed button in MixedProductCallback.
            courseActivity.viewModel.mixed.mixed() -> {
                courseActivity.routeHelper
                        .builder()
                        .setCls(ProductMixedSuccessActivity::class.java)
                        .addParams("no", courseActivity.viewModel.productNo)
                        .addParams("mixedKey", courseActivity.viewModel.mixed.selfMixedKey)
                        .addParams("mixedPeople", DataStructureHelper.getInstance(courseActivity.context).buildProductCase(courseActivity.viewModel.product).people)
                        .build().forward()
            }
            courseActivity.viewModel.product!!.isIdentitiyUse -> {
                if (courseActivity.viewModel.product!!.hasIdentity()) {
                    val params: MutableMap<String, Any?> = mutableMapOf()
                    params["no"] = (courseActivity.viewModel.product!!.no)
                    //关联课程编号
                    params["item_no"] = (courseActivity.viewModel.product!!.item_no)
                    //关联身份编号
                    params["associated_no"] = (courseActivity.viewModel.product!!.associated_no)
                    courseActivity.doApi("course/addVirtualIdentity", JSON.toJSONString(params),
                            object : ApiResult {
                                override fun onSuccess(s: String) {
                                    courseActivity.reload("")
                                    courseActivity.showOpenQQDialog()
                                }
                            })
                } else {
                    Pdu.cmd.run(courseActivity.context,"openUnit://identity?no=${courseActivity.viewModel.product!!.associated_no}")
                }
            }
            else -> {
                val products = JSONArray()
                val product: MutableMap<String, Any?> = LinkedHashMap()
                product["no"] = courseActivity.viewModel.product!!.no
                // A non-empty caseId on the activity wins. Null or empty falls back to the id from
                // buildProductCase.
                product["case"] = if (TextUtils.isEmpty(courseActivity.caseId)) DataStructureHelper.getInstance(courseActivity.context)
                        .buildProductCase(courseActivity.viewModel.product).id else courseActivity.caseId
                product["count"] = 1
                products.add(JSON.toJSON(product))
                // The array text is inserted as-is, for example
                // products=[{"no":"P1","case":"C1","count":1}].
                Pdu.cmd.run(courseActivity.context, "openUnit://user_transaction?action=transaction&products=$products")
            }
        }
    }
}
