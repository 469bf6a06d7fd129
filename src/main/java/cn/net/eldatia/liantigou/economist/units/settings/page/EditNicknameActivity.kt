/*
 * Edits the user's nickname. onConstructUnitData loads the current value from UserInfoViewModel
 * into the text field and attaches the submit handler. A blank entry shows an alert and sends
 * nothing; otherwise the name goes to the settings API, and a successful reply navigates back.
 * initView only themes the submit button.
 */
package cn.net.eldatia.liantigou.economist.units.settings.page

import android.os.Bundle
import android.view.View
import android.widget.EditText

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.settings.Settings
import cn.net.eldatia.liantigou.economist.units.settings.viewmodel.UserInfoViewModel
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton

class EditNicknameActivity : BaseActivity() {

	lateinit var viewModel: UserInfoViewModel
	override fun unitInstance(): BaseUnit {
		return Settings()
	}

	override fun initData(bundle: Bundle?) {
		viewModel = UserInfoViewModel()
	}

	override fun initView(savedInstanceState: Bundle?, view: View?) {
		findViewById<SuperButton>(R.id.btn_submit)
				.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
				.setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
				.setUseShape()
	}

	override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
		viewModel.load()
		findViewById<EditText>(R.id.et_nickname).setText(viewModel.nickname)
		// Each call to onConstructUnitData sets a new listener, which replaces any previous one on
		// the button.
		findViewById<SuperButton>(R.id.btn_submit)
				.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View) {
						val nickname = HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))
						// Both null and empty input stop here with an alert, so no request is
						// made.
						if (null == nickname || nickname.isEmpty()) {
							Alert.open("请填写您的昵称")
							return
						}
						// The map is serialized by fastjson into a JSON object whose only key is
						// nickname.
						var params = linkedMapOf<String, String>()
						params["nickname"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))
						// Only onSuccess is overridden here. After a successful update the user
						// goes back to the previous page, and nothing else happens on this screen.
						doApi("settings/upadteUserInfo", JSON.toJSONString(params), object : ApiResult {
							override fun onSuccess(attach: String?) {
								routeHelper.backward()
							}
						})
					}
				})
	}

	override fun bindLayout(): Int {
		return R.layout.activity_edit_nickname;
	}

	override fun reload(options: String?) {

	}
}
