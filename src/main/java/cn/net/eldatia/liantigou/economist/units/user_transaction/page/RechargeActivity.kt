/*
 * Runs the balance recharge page. initData sets up PayingHelper, the view model and the payment
 * adapter, and initView styles the balance and the button and attaches the adapter.
 * onConstructUnitData fills the texts and payment rows from the unit data and wires the submit
 * button. Submit checks the amount, builds the pay parameters and hands them to PayingHelper with
 * a result listener, and a WechatPayEvent from EventBus makes PayingHelper check the result. The
 * page registers with EventBus in onResume and leaves it, together with PayingHelper, in
 * onDestroy.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.page

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.RechargeEvent
import cn.net.eldatia.liantigou.economist.event.WechatPayEvent
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.user_transaction.User_transaction
import cn.net.eldatia.liantigou.economist.units.user_transaction.adapter.PaymentAdapter
import cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel.PayingHelper
import cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel.RechargeViewModel
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Recharge of the balance (openUnit://user_transaction?action=recharge): the balance, an amount to
 * enter, the payment methods; paying goes through PayingHelper like the checkout.
 */
class RechargeActivity : BaseActivity() {
    lateinit var viewModel: RechargeViewModel
    lateinit var paymentAdapter: PaymentAdapter

    override fun bindLayout(): Int = R.layout.activity_recharge

    override fun unitInstance(): BaseUnit = User_transaction()

    override fun loadingTarget(): View = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    override fun reload(options: String?) {}

    override fun initData(bundle: Bundle?) {
        // init with this page comes first, because the submit click, the event handler and
        // onDestroy all reach PayingHelper through getInstance later.
        PayingHelper.init(this)
        viewModel = RechargeViewModel()
        paymentAdapter = PaymentAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_balance).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        findViewById<RecyclerView>(R.id.recycler_payment).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_payment).adapter = paymentAdapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(JsonUtil.getJsonData(unitData, "rt.d"))
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<TextView>(R.id.tv_balance).text = DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.balance)
        findViewById<TextView>(R.id.tv_amount_label).text = viewModel.amounts_label
        findViewById<TextView>(R.id.tv_payment_label).text = viewModel.payment_label
        // Clearing before addAll stops a reload, such as the one after a successful recharge, from
        // doubling the rows. The old pick is dropped with them, and check() falls back to the
        // default.
        paymentAdapter.clear()
        paymentAdapter.addAll(viewModel.payment)
        findViewById<TextView>(R.id.tv_explan_label).text = viewModel.explan_label
        findViewById<TextView>(R.id.tv_explan).text = viewModel.explanContent
        findViewById<SuperButton>(R.id.btn_submit).text = viewModel.btn_label
        // Each data load sets this listener again, replacing the previous one.
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            val amount = HUtil.ValueOf(findViewById<EditText>(R.id.et_amount))
            // Blank or non-numeric input counts as zero. "0.00" has signum 0 and "-5" has signum
            // -1, so both show the alert, while "10.5" goes on.
            if ((amount.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO).signum() <= 0) {
                Alert.open("请输入充值金额")
                return@setOnClickListener
            }
            val param = mutableMapOf<String, Any>()
            param["reason"] = "recharge"
            // The raw text is sent, not the parsed number.
            param["amount"] = amount
            param["paymenttype"] = "OAP"
            // The method is the ticked row's type, worked out by the same check() the rows draw
            // with.
            param["paymentmethod"] = paymentAdapter.check().type
            // A new listener is set before each pay, so this attempt's result reaches this page.
            PayingHelper.getInstance().setPayCompleteListener(object : PayingHelper.OnPayCompleteListener {
                override fun onComplete(success: Boolean, data: String?) {
                    if (success) {
                        // On success, other subscribers get RechargeEvent(true), the page shows
                        // that the recharge succeeded, and it reloads its unit data so the balance
                        // is current; a failure asks the user to retry.
                        EventBus.getDefault().post(RechargeEvent(true))
                        Alert.open("充值成功")
                        constructUnitData()
                    } else Alert.open("支付失败，请重试或联系我们")
                }

                override fun onError(errorMsg: String?) {
                    Alert.open(errorMsg)
                }
            }).pay(param)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the page, so registration is guarded, because EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PayingHelper.getInstance().unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        // This is delivered on the main thread, and it only asks PayingHelper to check the pay
        // result.
        PayingHelper.getInstance().checkPayResult()
    }
}
