/*
 * Builds the feedback page from FeedbackViewModel: initData creates the view model, and
 * onConstructUnitData loads it and turns its list into inflated label and text rows. The online
 * and call buttons go through bindButton, which hides a button whose content is null and otherwise
 * wires it to an intent. open turns a missing handling app into an alert.
 */
package cn.net.eldatia.liantigou.economist.units.settings.page

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.settings.Settings
import cn.net.eldatia.liantigou.economist.units.settings.viewmodel.FeedbackViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.allen.library.SuperButton

/**
 * Feedback and contact: the rows of u.settings.feedback.list, and two buttons, online (QQ chat
 * with the service QQ) and call (dials the service number).
 */
class FeedbackActivity : BaseActivity() {
    /**
     * lateinit, so initData has to run before onConstructUnitData reads this.
     */
    lateinit var viewModel: FeedbackViewModel

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initData(bundle: Bundle?) {
        viewModel = FeedbackViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        val list = findViewById<LinearLayout>(R.id.ll_list)
        // Clearing first keeps rows from doubling when unit data is constructed again.
        list.removeAllViews()
        // A null list produces no rows.
        for (content in viewModel.list ?: emptyList()) {
            val row = LayoutInflater.from(context).inflate(R.layout.item_feedback, list, false)
            row.findViewById<TextView>(R.id.tv_label).text = content.label
            row.findViewById<TextView>(R.id.tv_text).text = content.text
            list.addView(row)
        }
        bindButton(findViewById<SuperButton>(R.id.btn_online), viewModel.online) {
            // The content number becomes the uin of the QQ chat URI; when no app handles the
            // mqqwpa scheme, open shows the install hint.
            open(Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$it")), "请先安装QQ")
        }
        bindButton(findViewById<SuperButton>(R.id.btn_call), viewModel.call) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // it needs no call permission.
            open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")), "无法拨打电话")
        }
    }

    private fun bindButton(button: SuperButton, content: FeedbackViewModel.Content?, action: (String) -> Unit) {
        if (content == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.text = content.label
        button.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
        // A null number becomes an empty string, so the intent still builds; for the call button
        // that is tel: with nothing after it.
        button.setOnClickListener { action(content.number ?: "") }
    }

    private fun open(intent: Intent, failure: String) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Alert.open(failure)
        }
    }

    override fun reload(options: String?) {
    }
}
