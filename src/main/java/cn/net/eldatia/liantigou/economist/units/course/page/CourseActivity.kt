/*
 * The page builds its state in three steps. initData creates the CourseViewModel, and initView
 * wires the views and their click listeners to this activity. Then each onConstructUnitData loads
 * the product named by the unit's "no" parameter and fills the page from it. The catalog and
 * teachers tabs are added only while the pager adapter is empty, and the group-buy list is
 * requested whenever the default case is a "mixed" one. Helpers such as the case and mixed-list
 * callbacks report back through the public methods setCaseInfo, disposeMixedPay, showOpenQQDialog
 * and setVideoCache. reload clears the tab fragments and then builds everything again.
 */
package cn.net.eldatia.liantigou.economist.units.course.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.course.Course
import cn.net.eldatia.liantigou.economist.units.course.adapter.ProductMixedAdapter
import cn.net.eldatia.liantigou.economist.units.course.dialog.JoinQQGroupDialog
import cn.net.eldatia.liantigou.economist.units.course.viewmodel.CourseViewModel
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_course.*

/**
 * The course page of product "no" (openUnit://course?no=..[&jump=..]): the product with its
 * purchase case, coupons and group buys, the catalog and teachers tabs, favorite and share, and
 * the main button that gets the course (free, shared, member or bought).
 */
class CourseActivity : BaseActivity() {
    // Created in initData. onConstructUnitData and every click handler read it, so it must exist
    // before the unit data is built.
    lateinit var viewModel: CourseViewModel
    // The same view as btn_collect, kept in a public field; onConstructUnitData sets its image
    // from viewModel.collectBitmap.
    lateinit var buttonCollect: ImageView
    lateinit var mixedAdapter: ProductMixedAdapter
    // Starts as an empty string and changes only in setCaseInfo, which stores the id of the case
    // picked for purchase.
    var caseId: String? = ""
    private lateinit var pagerAdapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Course()

    override fun bindLayout(): Int = R.layout.activity_course

    // The view model gets the activity's routeHelper, so it can use this page's routing.
    override fun initData(bundle: Bundle?) {
        viewModel = CourseViewModel(routeHelper)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        buttonCollect = btn_collect
        mixedAdapter = ProductMixedAdapter(this)
        recycler_mixed.layoutManager = LinearLayoutManager(this)
        recycler_mixed.adapter = mixedAdapter
        pagerAdapter = FragmentTitlePagerAdapter(this, supportFragmentManager)
        // The tab indicator, price text and main button take their colors from the current Theme
        // rather than from the layout.
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tv_price.setTextColor(Theme.instance().color(R.color.secondary))
        btn_add.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

        btn_back.setOnClickListener { finish() }
        // Each listener receives this activity, so it can reach the view model and call the public
        // update methods.
        btn_collect.setOnClickListener(CollectClickListener(this))
        btn_add.setOnClickListener(UnitClickListener(this))
        linear_case.setOnClickListener(BottomCaseClickListener(this))
        linear_coupon.setOnClickListener(CouponClickListener(this))
        btn_share.setOnClickListener {
            // The share dialog gets whatever product the view model holds at the moment of the
            // click.
            XPopup.Builder(this).asCustom(ShareDialog(this, viewModel.product)).show()
        }
        btn_service.setOnClickListener { contact() }
        btn_download.setOnClickListener {
            // Opens the download unit for this product; the button stays hidden until
            // setVideoCache(true).
            Pdu.cmd.run(this, "openUnit://download?no=" + viewModel.productNo)
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The "no" parameter is read again on each construct, so a reload loads the same product
        // anew.
        viewModel.load(JsonUtil.getJsonData(baseUnit.param, "no"))
        // Without a product nothing below runs: the views keep their previous contents and no tabs
        // or mixed list are set up.
        val product = viewModel.product ?: return

        tv_title.text = viewModel.title
        btn_share.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        btn_collect.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonCollect.setImageBitmap(viewModel.collectBitmap)
        ImageLoad.load(this, iv_cover, product.img)
        tv_name.text = product.name
        tv_summary.text = product.summary
        // For example, a view_number of "120" shows as "120人学习".
        tv_view_number.text = product.view_number + "人学习"
        tv_expiry.text = viewModel.common.expiry
        tv_price.text = DataStructureHelper.getInstance(this).buildPrice(baseUnit, product)
        // The case row is offered only when there is a choice: it is hidden for a null list or a
        // list with a single case.
        linear_case.visibility = if (product.case_list != null && product.case_list.size > 1) View.VISIBLE else View.GONE
        // Shows the name of the default case chosen by buildProductCase; setCaseInfo replaces it
        // when the user picks another.
        tv_case_name.text = DataStructureHelper.getInstance(this).buildProductCase(product).name
        linear_coupon.visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        tv_coupon.text = viewModel.common.coupon
        // What is owned needs no button.
        btn_add.visibility = if (product.isOwn(JsonUtil.getJsonData(baseUnit.param, "jump"))) View.GONE else View.VISIBLE
        btn_add.text = viewModel.buttonAddText

        // The tabs are added only while the adapter has no pages, so repeated constructs do not
        // stack duplicate tabs.
        if (pagerAdapter.count == 0) {
            // The first tab's title comes from viewModel.source. The teachers tab is added only
            // when the product lists at least one teacher.
            pagerAdapter.add(CourseLogFragment.newInstance(product), viewModel.source)
            if (product.teachers != null && product.teachers.isNotEmpty()) {
                pagerAdapter.add(TeacherLogFragment.newInstance(product), "讲师")
            }
            viewPager.adapter = pagerAdapter
            // Using the page count as the limit keeps every tab alive while the user swipes; with
            // two tabs the limit is 2.
            viewPager.offscreenPageLimit = pagerAdapter.count
            tabLayout.setupWithViewPager(viewPager)
        }
        // Runs on every successful construct, so the group-buy section follows the current default
        // case.
        loadMixed(product)
    }

    /** A group-buy product lists the open groups (course/mixedList, MixedProductCallback). */
    private fun loadMixed(product: ProductBean) {
        // This is the same default case whose name onConstructUnitData shows.
        val case = DataStructureHelper.getInstance(this).buildProductCase(product)
        // TextUtils.equals treats a null type as different from "mixed", so such a case hides the
        // section.
        if (!TextUtils.equals("mixed", case.type)) {
            linear_mixed.visibility = View.GONE
            return
        }
        linear_mixed.visibility = View.VISIBLE
        tv_mixed_label.text = viewModel.mixed.label
        tv_my_mixed.text = viewModel.mixed.right_text
        // A LinkedHashMap sends "no" before "case" in the request JSON.
        val params = LinkedHashMap<String, Any?>()
        params["no"] = product.no
        params["case"] = case.id
        // MixedProductCallback receives this activity, so it can call disposeMixedPay and the
        // other page methods with the result.
        doApi(false, "course/mixedList", JSON.toJSONString(params), MixedProductCallback(this))
    }

    /** The chosen purchase case: its name and price, and the case the purchase takes. */
    fun setCaseInfo(c: ProductBean.Case) {
        // The case id picked here is the one the purchase will use.
        caseId = c.id
        tv_case_name.text = c.name
        // The price comes from the case's own price through buildStoresPrice, not from buildPrice
        // on the whole product.
        tv_price.text = DataStructureHelper.getInstance(this).buildStoresPrice(c.price)
    }

    /** In a group already: the main button leads to the group. */
    fun disposeMixedPay() {
        // Only when viewModel.mixed.mixed() is true does the main button take the group text;
        // otherwise its text is left unchanged.
        if (viewModel.mixed.mixed()) {
            btn_add.text = viewModel.mixed.right_text
        }
    }

    /** After the course is added: the invitation to the course's group (contact channel). */
    fun showOpenQQDialog() {
        // With no succeed block in the common data, no dialog is shown.
        val succeed = viewModel.common.succeed ?: return
        // serverType 1 uses the QQ button; every other type uses the group button.
        val btn = if (viewModel.serverType == 1) succeed.btn.qq else succeed.btn.group
        XPopup.Builder(this).asCustom(JoinQQGroupDialog(this, succeed.text, btn)
                .setOnClickListener(object : JoinQQGroupDialog.OnClickListener {
                    override fun onClick() {
                        contact()
                    }
                })).show()
    }

    /** The default contact channel: 1 the QQ group, 2 the service phone, 3 a web page. */
    private fun contact() {
        // A serverType other than 1, 2 or 3 does nothing on click.
        when (viewModel.serverType) {
            // serverContent is used as the group number in the mqqapi card link.
            1 -> open(Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&source=qrcode&uin=" + viewModel.serverContent)))
            2 -> open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + viewModel.serverContent)))
            // Uri.encode escapes the web address so that its own query characters cannot break the
            // openUnit command.
            3 -> Pdu.cmd.run(this, "openUnit://webview?url=" + Uri.encode(viewModel.serverContent))
        }
    }

    private fun open(intent: Intent) {
        // Only VIEW intents are checked here. When no installed app can handle the QQ link, an
        // alert asks the user to install QQ and nothing starts.
        if (intent.resolveActivity(packageManager) == null && intent.action == Intent.ACTION_VIEW) {
            Alert.open("请先安装QQ")
            return
        }
        startActivity(intent)
    }

    fun setVideoCache(canCache: Boolean) {
        // The download button is shown only when caching is allowed.
        btn_download.visibility = if (canCache) View.VISIBLE else View.GONE
    }

    /** After getting the course: the page and its catalog again (the catalog now with its addresses). */
    override fun reload(options: String?) {
        // The fragments are cleared before the unit data is built again, so the catalog fragments
        // are created anew with the fresh product.
        pagerAdapter.clearFragment(viewPager)
        constructUnitData()
    }
}
