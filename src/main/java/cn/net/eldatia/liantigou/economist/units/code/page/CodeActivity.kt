/*
 * Sends a typed code to code/exchange. On success it shows rt.d.msg from the reply as an alert and
 * goes back. The view model supplies the title, the description label and text, and the button
 * text, once onConstructUnitData has called load on it.
 */
package cn.net.eldatia.liantigou.economist.units.code.page

import android.os.Bundle
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.code.Code
import cn.net.eldatia.liantigou.economist.units.code.viewmodel.CodeViewModel
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.activity_code.*

/** Redeem a code: the page texts come from CodeViewModel; the backend checks the code. */
class CodeActivity : BaseActivity() {
    // by lazy builds the model on first access, so it exists whenever onConstructUnitData reaches
    // it, without help from initData.
    private val viewModel: CodeViewModel by lazy { CodeViewModel() }

    override fun unitInstance(): BaseUnit = Code()

    override fun bindLayout(): Int = R.layout.activity_code

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_submit.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

        btn_submit.setOnClickListener {
            // The body is a one-field JSON object: code ABC gives {"code":"ABC"}.
            doApi("code/exchange", JSON.toJSONString(linkedMapOf("code" to HUtil.ValueOf(et_code))), object : ApiResult {
                override fun onSuccess(result: String?) {
                    Alert.open(JsonUtil.getJsonData(result, "rt.d.msg"))
                    // Goes back right after opening the alert, with no result set for the caller.
                    routeHelper.backward()
                }
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        titleBar.centerTextView.text = viewModel.title
        tv_description_label.text = viewModel.description_label
        tv_description_text.text = viewModel.descriptionTextContent
        btn_submit.text = viewModel.btn
    }

    override fun reload(options: String?) {
    }
}
