/*
 * Screen for adding a new delivery address, or for editing or deleting an existing one. An
 * AddressBean passed in the intent under "address" sets the mode: initData reads it and sets up a
 * province/city/district wheel picker, initView fills the title bar and form from it, and
 * onConstructUnitData wires the area field, the save button and the title-bar delete action.
 * Saving checks the fields and posts them as JSON to "address/save_add". Deleting asks for
 * confirmation, then posts the id to "address/del_address". On success, both set RESULT_OK and go
 * back.
 */
package cn.net.eldatia.liantigou.economist.units.address.page

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.AddressBean
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.address.Address
import cn.net.eldatia.liantigou.economist.units.address.viewmodel.AddressViewModel
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.KeyboardUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.dialog.HAlertDialog

import com.allen.library.SuperButton
import com.alibaba.fastjson.JSON
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_add_address.*

class AddAddressActivity : BaseActivity() {

    lateinit var viewModel: AddressViewModel
    // Null means add mode and non-null means edit mode; this decides the title, the prefilled
    // fields, the id sent on save and whether delete can be reached.
    private var address: AddressBean? = null
    // Created when the activity is constructed, but it cannot be shown until initData has called
    // init(context) and setConfig.
    var cityPicker = CityPickerView ()

    override fun unitInstance(): BaseUnit {
        return Address()
    }

    override fun initData(extras: Bundle?) {
        viewModel = AddressViewModel()
        // The cast is to a nullable type, so a missing extra gives null and the screen opens in
        // add mode.
        address = this.intent.getSerializableExtra("address") as AddressBean?
        cityPicker.init(context)
        // The PRO_CITY_DIS wheel type shows three linked wheels, and the picker opens at the
        // preset province, city and district. Cyclic is off on every wheel, so scrolling stops at
        // the ends of each list.
        val cityConfig: CityConfig = CityConfig.Builder()
                .title("所在地区")
                .titleTextSize(18)
                .titleTextColor("#333333")
                .titleBackgroundColor("#ffffff")
                .confirTextColor("#333333")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#999999")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(5)
                .province("重庆市").city("重庆市").district("南岸区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(true)
                .setLineColor("#EEEEEE")
                .setCustomItemLayout(R.layout.item_area)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setLineHeigh(3)
                .build()
        // This call must come after init(context) above, so the picker already has its context
        // when the config is applied.
        cityPicker.setConfig(cityConfig)
    }

    override fun initView(savedInstanceState: Bundle?, mContentView: View?) {
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        // The button's normal color is the theme primary, and its pressed color is built from that
        // primary with a factor of 0.5.
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f)).setUseShape()
        ThemeShapeUtils.setSwitchColor(switch_default)
        // initView reads address, so it depends on initData having already run.
        if (address == null) {
            titleBar.centerTextView.text = "新增地址"
            titleBar.rightTextView.text = ""
            // In add mode the delete text is cleared and hidden, so the delete handler cannot
            // fire. INVISIBLE keeps the view's layout space, so the title stays centered.
            titleBar.rightTextView.visibility = View.INVISIBLE
        } else {
            titleBar.centerTextView.text = "编辑地址"
            titleBar.rightTextView.text = "删除"

            et_name.setText(address!!.consignee)
            et_mobile.setText(address!!.phone)
            // tv_area shows the bean's combined area text, and the same text is sent back as
            // "text" on save.
            tv_area.text = address!!.text
            et_address.setText(address!!.address)
            switch_default.isChecked = address!!.isDefault()
        }

        //设置点选地址回调
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            @SuppressLint("SetTextI18n")
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                super.onSelected(province, city, district)
                // The names are joined with no separator. For example, province 重庆市, city 重庆市 and
                // district 南岸区 become "重庆市重庆市南岸区". Each name is force-unwrapped, so a null level
                // from the picker would throw.
                tv_area.text = "${province!!.name}${city!!.name}${district!!.name}"
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_address
    }

    override fun onConstructUnitData(isServer: Boolean, data: String?) {
        tv_area.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The soft keyboard is closed before the picker opens, because one of the edit
                // fields may still hold focus.
                KeyboardUtil.closeKeyboard(this@AddAddressActivity)
                cityPicker.showCityPicker()
            }
        })

        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in screen order. The first failing check shows one alert and
                // returns, so nothing is sent until every field passes.
                if (HUtil.ValueOf(et_name).isNullOrEmpty()) {
                    Alert.open("请输入收货人姓名")
                    return
                }
                if (!HUtil.hasMobile(HUtil.ValueOf(et_mobile))) {
                    Alert.open("请输入正确的手机号码")
                    return
                }
                if (HUtil.ValueOf(tv_area).isNullOrEmpty()) {
                    Alert.open("请选择所在地区")
                    return
                }
                if (HUtil.ValueOf(et_address).isNullOrEmpty()) {
                    Alert.open("请输入详细地址")
                    return
                }

                // LinkedHashMap keeps insertion order, so fastjson writes the keys in the order
                // they are set below.
                val params: MutableMap<String, String> = LinkedHashMap()
                // An empty id marks a new address and an existing id marks an edit, so one
                // endpoint serves both cases.
                params["id"] = if (address == null) "" else address!!.id
                params["consignee"] = HUtil.ValueOf(et_name)
                params["phone"] = HUtil.ValueOf(et_mobile)
                params["text"] = HUtil.ValueOf(tv_area)
                params["address"] = HUtil.ValueOf(et_address)
                // The switch state is sent as the string "1" or "0", not as a boolean.
                params["default"] = if (switch_default.isChecked) "1" else "0"
                doApi("address/save_add", JSON.toJSONString(params), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        // The result is set before navigating back, so the calling screen receives
                        // RESULT_OK and can refresh its list.
                        setResult(Activity.RESULT_OK)
                        this@AddAddressActivity.routeHelper.backward()
                    }
                })
            }
        })

        titleBar.setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                // right-hand text ("delete") tapped
                if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认删除该地址？")
                            .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                                override fun onClick(builder: HAlertDialog?) {
                                    val params: MutableMap<String, String> = LinkedHashMap()
                                    // The force-unwrap relies on the delete text being hidden in
                                    // add mode, so this code only runs when address is set.
                                    params["id"] = address!!.id
                                    doApi("address/del_address", JSON.toJSONString(params), object : ApiResult {
                                        override fun onSuccess(data: String?) {
                                            setResult(Activity.RESULT_OK)
                                            this@AddAddressActivity.routeHelper.backward()
                                        }
                                    })


                                }
                            })
                            .build()
                            .show()
                }
            }
        })

    }

    // Intentionally left empty: this screen does nothing on reload.
    override fun reload(data: String?) {

    }

}
