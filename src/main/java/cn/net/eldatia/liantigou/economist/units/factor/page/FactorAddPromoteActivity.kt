/*
 * Screen that gathers a name, a mobile number and an income rate, then submits them to the
 * "factor/add" API. initView themes the submit button, and onConstructUnitData loads the view
 * model, fills the title and labels from it and wires the submit click. A click checks the three
 * fields in turn. It then posts them as JSON and, on success, returns RESULT_OK and navigates
 * back.
 */
package cn.net.eldatia.liantigou.economist.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.factor.Factor
import cn.net.eldatia.liantigou.economist.units.factor.viewmodel.FactorViewModel
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class FactorAddPromoteActivity : BaseActivity() {
    /**
     * Created on first use, which is the load call in onConstructUnitData.
     */
    private val viewModel by lazy { FactorViewModel() }

    override fun bindLayout(): Int {
        return R.layout.activity_factor_add_promote
    }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Normal and pressed colors come from the current Theme's primary and primaryDark colors.
        findViewById<SuperButton>(R.id.btn_submit).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Called before the reads below that take the title, button text and tips from the view
        // model.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.addPageTitle
        findViewById<SuperButton>(R.id.btn_submit).text = viewModel.addBottomButton
        findViewById<TextView>(R.id.tv_rule_label).text = viewModel.addTipsTitle
        findViewById<TextView>(R.id.tv_rule).text = viewModel.getAddTips()

        // Validation stops at the first empty field (name, then mobile, then rate), showing one
        // alert and sending nothing.
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            val name = HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))
            if (name.isEmpty()) {
                Alert.open("请填写姓名")
                return@setOnClickListener
            }
            val mobile = HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile))
            if (mobile.isEmpty()) {
                Alert.open("请填写手机号码")
                return@setOnClickListener
            }
            val incomeRate = HUtil.ValueOf(findViewById<EditText>(R.id.et_income_rate))
            if (incomeRate.isEmpty()) {
                Alert.open("请填写提成比")
                return@setOnClickListener
            }

            // Values are read from the inputs again, and the rate is sent under the key "scale":
            // name "A", mobile "1", rate "10" gives {"name":"A","mobile":"1","scale":"10"}.
            var data: MutableMap<String, String> = mutableMapOf()
            data["name"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))
            data["mobile"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile))
            data["scale"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_income_rate))
            doApi("factor/add", JSON.toJSONString(data), object : ApiResult {
                override fun onSuccess(result: String?) {
                    // RESULT_OK is set before routeHelper.backward leaves, so a caller that
                    // started this screen for a result receives it.
                    setResult(Activity.RESULT_OK)
                    routeHelper.backward()
                }
            })
        }
    }

    /**
     * No bundle parameters are read here.
     */
    override fun initData(params: Bundle?) {
    }

    override fun reload(reloadData: String?) {
    }

}
