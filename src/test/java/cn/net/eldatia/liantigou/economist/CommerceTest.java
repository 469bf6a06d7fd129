/*
 * Robolectric tests that drive the store, cart, checkout, payment, recharge and address pages end
 * to end against the in-process backend held by Host. Before each test, signIn registers session
 * t-demo for user demo, stores that token in the pdu preferences and waits for startup/init to
 * answer. The tests then open pages with unit commands, tap views and list rows, and call settle
 * so the app and the backend catch up. They check both what is shown (host.screen, toasts) and
 * what the backend stored (demo, lastOrder). Some tests replace one backend route with
 * host.backend.on to shape its reply.
 */
package cn.net.eldatia.liantigou.economist;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;


import backend.Call;
import cn.net.eldatia.liantigou.economist.event.PayResultEvent;
import cn.net.eldatia.liantigou.economist.units.address.page.AddAddressActivity;
import cn.net.eldatia.liantigou.economist.units.address.page.AddressListActivity;
import cn.net.eldatia.liantigou.economist.units.coupon.page.CouponUseActivity;
import cn.net.eldatia.liantigou.economist.units.stores_product.page.StoresCartActivity;
import cn.net.eldatia.liantigou.economist.units.stores_product.page.StoresProductActivity;
import cn.net.eldatia.liantigou.economist.units.stores_product.page.StoresSearchActivity;
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.RechargeActivity;
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.TransactionActivity;
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.TransationSuccessActivity;
import cn.net.eldatia.liantigou.economist.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.net.eldatia.liantigou.economist.units.course_list.page.StoresFragment;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The store tab, the product page, cart, checkout, payment and addresses. */
@RunWith(RobolectricTestRunner.class)
public class CommerceTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test gets a fresh Host and
     * backend.
     */
    private final Host host = new Host();

    @Before
    public void signIn() {
        // The backend maps the token t-demo to user demo, and the app holds the same token, so its
        // calls count as signed in.
        Application app = RuntimeEnvironment.getApplication();
        Pdu.init(app, "a_3.0.0.0", "cn.net.eldatia.liantigou.economist.units");
        host.backend.sessions.put("t-demo", "demo");
        // commit writes synchronously, so the token is stored before startup/init is sent.
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", "t-demo").commit();
        // A one-element array because the anonymous callback can only capture effectively final
        // locals but must still flip the flag.
        boolean[] done = {false};
        Pdu.api("startup/init", "", new ApiCallBack() {
            public void onResponse(String response, boolean isUpdated) { done[0] = true; }
            // An error also ends the wait, so a failing init cannot hang setup; the tests that
            // follow then fail on their own checks.
            public void onError(String result) { done[0] = true; }
        });
        host.waitFor(() -> done[0]);
    }

    @After
    public void close() {
        // Runs after every test, including failed ones.
        host.close();
    }

    /** The stores tab of the main container, opened by its unit command as the program opens it. */
    private StoresFragment storesTab() {
        // The promotion popup was seen on an earlier start.
        Pdu.dp.set("l.life_dialog.shown." + Pdu.dp.get("p.life_dialog.id"), "1");
        // Opening the unit through a command starts the main container and its stores tab;
        // host.tab then looks up the StoresFragment instance that is shown.
        run("openUnit://stores");
        return host.tab(StoresFragment.class);
    }

    // ---- helpers

    private static final String BUY_G101 = "openUnit://user_transaction?action=transaction&products=[{\"no\":\"g101\",\"case\":\"c101\",\"count\":1}]";

    /** Runs the app until quiet, twice: a backend call may not have started at the first quiet. */
    private void settle() {
        host.settle();
        try {
            // The 100 ms pause gives a call started on another thread time to begin before the
            // second settle.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        host.settle();
    }

    /** Runs a command the way the app's pages do, from the page in front. */
    private void run(String cmd) {
        // With no page open yet, a blank FragmentActivity is launched so the command has a page to
        // run from.
        if (host.top() == null) host.launch(FragmentActivity.class);
        // The command runs from whatever page is in front, as a tap on that page would run it.
        Pdu.cmd.run(host.top(), cmd);
        settle();
    }

    private void click(int id) {
        // Looks up the id on the front page only, so a view on a page behind it or in a dialog
        // cannot be clicked this way.
        host.top().findViewById(id).performClick();
        settle();
    }

    /** Taps the row of the list that shows the text. */
    private void tapRow(View root, String text) {
        // Picks the last list, in depth-first order, that shows the text anywhere. If no list
        // shows it, list stays null and the loop below throws a NullPointerException.
        RecyclerView list = null;
        for (RecyclerView r : lists(root)) if (Host.texts(r).stream().anyMatch(t -> t.contains(text))) list = r;
        // Only rows that are currently laid out are children, so a row scrolled off the list is
        // not found and leads to the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                list.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first, with parents before their children, so nested lists are included after the list
     * that holds them.
     */
    private static java.util.List<RecyclerView> lists(View v) {
        java.util.List<RecyclerView> out = new java.util.ArrayList<>();
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(lists(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static TextView textView(View v, String text) {
        // Needs an exact text match and a view that is shown (isShown also checks every ancestor),
        // so hidden copies of the same label are skipped.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = textView(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static String toast() {
        // Only the latest toast is returned; an earlier one replaced by a later one cannot be
        // checked here.
        return ShadowToast.getTextOfLatestToast();
    }

    private JSONObject demo() {
        // The demo user's stored data in the backend (users, demo, dp), which holds cart, profile
        // and address.
        return host.backend.db.getJSONObject("users").getJSONObject("demo").getJSONObject("dp");
    }

    private JSONObject lastOrder() {
        JSONObject orders = host.backend.db.getJSONObject("commerce").getJSONObject("orders");
        JSONObject last = null;
        // Chooses by the highest id, not by key order, so the order made last wins; with no orders
        // the result is null.
        for (String no : orders.keySet()) if (last == null || orders.getJSONObject(no).getIntValue("id") > last.getIntValue("id")) last = orders.getJSONObject(no);
        return last;
    }

    // ---- the store

    @Test
    public void storeTabShowsCategoriesAndProducts() {
        StoresFragment tab = storesTab();
        // The list of texts is turned into one string, so contains can match any item on the tab.
        String screen = Host.texts(tab.requireView()).toString();
        assertTrue(screen.contains("商城"));
        assertTrue(screen.contains("教材图书") && screen.contains("文具周边"));
        assertTrue(screen.contains("中级经济基础考试教材") && screen.contains("¥68.00") && screen.contains("128人已购买"));
    }

    @Test
    public void productRowOpensTheProductPage() {
        StoresFragment tab = storesTab();
        // Tapping the product row must open its product page with the price and the add-to-cart
        // button.
        tapRow(tab.requireView(), "中级经济基础考试教材");
        assertTrue(host.top() instanceof StoresProductActivity);
        assertTrue(host.screen().contains("商品详情") && host.screen().contains("¥68.00") && host.screen().contains("加入购物车"));
    }

    @Test
    public void searchShowsResultsAndOpensOne() {
        StoresFragment tab = storesTab();
        tab.requireView().findViewById(R.id.btn_search).performClick();
        settle();
        assertTrue(host.top() instanceof StoresSearchActivity);
        // Searching with an empty keyword shows a prompt instead of results.
        click(R.id.btn_search);
        assertEquals("请输入搜索内容", toast());
        ((EditText) host.top().findViewById(R.id.et_keyword)).setText("真题");
        click(R.id.btn_search);
        String results = host.screen();
        assertTrue(results.contains("经济师历年真题汇编"));
        // The keyword 真题 filters out the textbook, so the results are not just the whole
        // catalogue.
        assertFalse(results.contains("中级经济基础考试教材"));
        // The results list is searched in the dialog's window, because it is not part of the front
        // page's views.
        tapRow(Host.dialog().getWindow().getDecorView(), "经济师历年真题汇编");
        assertTrue(host.top() instanceof StoresProductActivity);
        assertTrue(host.screen().contains("¥45.00"));
    }

    @Test
    public void searchOpensInAStoreWithoutCategories() {
        // Clearing the categories in the app's data before the tab opens checks that the search
        // button still works without them.
        Pdu.dp.set("p.stores.categories", null);
        storesTab().requireView().findViewById(R.id.btn_search).performClick();
        settle();
        assertTrue(host.screen(), host.top() instanceof StoresSearchActivity);
    }

    @Test
    public void cartKeepsAddedGoodsAndTheBadgeCountsThem() {
        StoresFragment tab = storesTab();
        View badge = tab.requireView().findViewById(R.id.tv_cart_number);
        // The badge starts hidden because the cart begins empty.
        assertEquals(View.GONE, badge.getVisibility());
        tapRow(tab.requireView(), "考点速记笔记本");
        click(R.id.btn_add_cart);
        click(R.id.btn_add_cart);
        // Two adds of the same product make one cart line with count 2, not two lines.
        assertEquals(2, demo().getJSONArray("cart").getJSONObject(0).getIntValue("count"));
        // The badge counts cart lines, not units: 1 even after two adds.
        assertEquals("1", ((TextView) host.top().findViewById(R.id.tv_cart_number)).getText().toString());
        // The store tab's badge behind the product page is updated as well.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", ((TextView) badge).getText().toString());
        click(R.id.linear_cart);
        assertTrue(host.top() instanceof StoresCartActivity);
        // A line of two units totalling ¥39.80 means a unit price of ¥19.90.
        assertTrue(host.screen().contains("x2") && host.screen().contains("合计：¥39.80"));
        textView(host.top().getWindow().getDecorView(), "删除").performClick();
        settle();
        assertTrue(demo().getJSONArray("cart").isEmpty());
        // Deleting the only line empties the cart in the backend and hides the tab's badge again.
        assertEquals(View.GONE, badge.getVisibility());
    }

    // ---- checkout and payment

    @Test
    public void checkoutShowsTheBackendsBill() {
        run(BUY_G101);
        assertTrue(host.top() instanceof TransactionActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("确认订单") && screen.contains("张三") && screen.contains("138****5678"));
        // Goods of ¥68.00 less ¥20.00 give the ¥48.00 to pay checked on the next line.
        assertTrue(screen.contains("商品总额") && screen.contains("¥68.00") && screen.contains("-¥20.00"));
        assertTrue(screen.contains("¥48.00") && screen.contains("支付宝") && screen.contains("立即支付"));
    }

    @Test
    public void checkoutWithoutProductsHidesThatPart() {
        // The reply carries only a top bar and a pay button, so the page has no products to list.
        host.backend.on("unit/user_transaction", call -> call.ok(Call.obj("topbar", Call.obj("title", "确认订单"), "pay_btn", Call.obj("label", "确认购买"))));
        run(BUY_G101);
        assertTrue(host.screen(), host.top() instanceof TransactionActivity);
        assertEquals(View.GONE, host.top().findViewById(R.id.linear_products).getVisibility());
    }

    @Test
    public void checkoutWithoutSignInRunsTheCommandInstead() {
        // With no sessions the backend no longer accepts t-demo, so the checkout page must not
        // open.
        host.backend.sessions.clear();
        run(BUY_G101);
        assertFalse(host.top() instanceof TransactionActivity);
    }

    @Test
    public void pickedAddressShowsAndStaysWhenCouponsReprice() {
        run(BUY_G101);
        click(R.id.linear_address);
        assertTrue(host.top() instanceof AddressListActivity);
        // Picking another address returns to checkout with that address shown.
        tapRow(host.top().getWindow().getDecorView(), "李四");
        assertTrue(host.top() instanceof TransactionActivity);
        assertTrue(host.screen().contains("李四") && host.screen().contains("139****4321"));
        // The coupon row is found by its count text, 2张可用.
        tapRow(host.top().getWindow().getDecorView(), "2张可用");
        assertTrue(host.top() instanceof CouponUseActivity);
        tapRow(host.top().getWindow().getDecorView(), "满50减10元");
        click(R.id.btn_submit);
        String screen = host.screen();
        // One ¥10.00 coupon brings the earlier ¥48.00 down to ¥38.00.
        assertTrue(screen, screen.contains("已选1张") && screen.contains("-¥10.00") && screen.contains("¥38.00"));
        // The page's total (合计) follows the pick as the amount to pay (实付) does.
        assertEquals("¥38.00", ((TextView) host.top().findViewById(R.id.tv_amount)).getText().toString());
        // Repricing after the coupon pick must keep the address picked before it.
        assertTrue(screen.contains("李四"));
    }

    @Test
    public void alipayReachesTheStandInAndThePollReportsUnpaid() {
        run(BUY_G101);
        // Alipay is the default method, so submitting creates an order for ¥48.00 and starts the
        // payment.
        click(R.id.btn_submit);
        host.waitFor(() -> "支付失败，请重试或联系我们".equals(toast()));
        JSONObject order = lastOrder();
        assertEquals("alipay", order.getString("method"));
        assertEquals("48.00", order.getString("pay"));
        // Nothing marks the order paid, so it stays at status 0, the balance stays at 20.00 and
        // the checkout page stays open.
        assertEquals(0, order.getIntValue("status"));
        assertEquals("20.00", demo().getJSONObject("profile").getString("balance"));
        assertTrue(host.top() instanceof TransactionActivity);
    }

    @Test
    public void aPollWhoseRepliesOverlapReportsOnce() {
        // The server takes longer than the poll's second to answer that the payment failed.
        host.backend.on("user_transaction/check_pay_result", call -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            call.ok(Call.obj("status", 0));
        });
        run(BUY_G101);
        // The toast count before submitting; exactly one more toast must follow.
        int shown = ShadowToast.shownToastCount();
        click(R.id.btn_submit);
        host.waitFor(() -> "支付失败，请重试或联系我们".equals(toast()));
        // Keeps the app running for 3 s, long enough for several poll ticks to overlap the slow
        // 1.5 s replies.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) host.settle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void wechatResultMakesTheCheckoutAskTheServer() {
        // EventBus.getDefault is shared by the whole process, so sticky events left by earlier
        // tests are removed first.
        EventBus.getDefault().removeAllStickyEvents();
        run(BUY_G101);
        tapRow(host.top().getWindow().getDecorView(), "微信支付");
        click(R.id.btn_submit);
        // Robolectric has no WeChat app, so the install prompt appears, but the order has already
        // been created with method weixin.
        assertEquals("请先安装微信客户端", toast());
        assertEquals("weixin", lastOrder().getString("method"));
        // WeChat returns to its entry page, which hands the answer on.
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // The entry page is opened and handed a cancelled response directly, as the WeChat app
        // would hand it one.
        host.launch(WXPayEntryActivity.class).onResp(cancelled);
        host.waitFor(() -> "支付失败，请重试或联系我们".equals(toast()));
        // Paid only when the payment is marked in the order (test code; no provider here).
        lastOrder().put("status", 1);
        // A new PayResp has errCode 0, which is ERR_OK; the success page depends on the server's
        // status, set to 1 just above.
        host.launch(WXPayEntryActivity.class).onResp(new PayResp());
        host.waitFor(() -> host.top() instanceof TransationSuccessActivity);
        assertTrue(host.screen().contains("购买成功"));
    }

    @Test
    public void cartPurchaseFromBalanceShowsTheResultAndEmptiesTheCart() {
        StoresFragment tab = storesTab();
        tapRow(tab.requireView(), "考点速记笔记本");
        click(R.id.btn_add_cart);
        click(R.id.linear_cart);
        // Checkout from the cart shows the pay button as 确认购买.
        click(R.id.btn_submit);
        assertTrue(host.top() instanceof TransactionActivity);
        assertTrue(host.screen().contains("确认购买"));
        click(R.id.btn_submit);
        assertTrue(host.top() instanceof TransationSuccessActivity);
        assertTrue(host.screen().contains("购买成功") && host.screen().contains(lastOrder().getString("no")));
        assertEquals(1, lastOrder().getIntValue("status"));
        // Paying ¥19.90 from the balance of 20.00 leaves 0.10, and the order is marked paid at
        // once.
        assertEquals("0.10", demo().getJSONObject("profile").getString("balance"));
        assertTrue(demo().getJSONArray("cart").isEmpty());
        // The checkout page must be finished, not just hidden behind the success page.
        for (ActivityController<? extends Activity> c : host.running) assertFalse(c.get() instanceof TransactionActivity);
    }

    @Test
    public void purchaseChangesWhatTheUserOwnsAndAsksPagesToRefresh() {
        // Clears sticky events first, so the PayResultEvent checked below must come from this
        // purchase.
        EventBus.getDefault().removeAllStickyEvents();
        run("openUnit://user_transaction?action=transaction&products=[{\"no\":\"cm301\",\"count\":1}]");
        // cm301 needs no delivery, so checkout does not ask for an address.
        assertFalse(host.screen().contains("请选择收货地址"));
        click(R.id.btn_submit);
        // Waits until the app's data lists the bought question set, and only then checks the
        // balance and the event.
        host.waitFor(() -> Pdu.dp.getJsonArray("p.user.virtual_goods.question_set") != null);
        JSONArray owned = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");
        assertEquals("cm301", owned.getJSONObject(0).getString("key"));
        // A balance of 20.00 less this purchase leaves 10.00.
        assertEquals("10.00", Pdu.dp.get("p.user.profile.balance"));
        assertNotNull(EventBus.getDefault().getStickyEvent(PayResultEvent.class));
    }

    @Test
    public void rechargePageShowsBalanceAndPaysOnlyThroughTheProvider() {
        run("openUnit://user_transaction?action=recharge");
        assertTrue(host.top() instanceof RechargeActivity);
        assertTrue(host.screen().contains("余额充值") && host.screen().contains("¥20.00") && host.screen().contains("支付宝"));
        click(R.id.btn_submit);
        // An empty amount is rejected before any order is made.
        assertEquals("请输入充值金额", toast());
        ((EditText) host.top().findViewById(R.id.et_amount)).setText("50");
        click(R.id.btn_submit);
        host.waitFor(() -> "支付失败，请重试或联系我们".equals(toast()));
        assertEquals("recharge", lastOrder().getString("reason"));
        assertEquals(0, lastOrder().getIntValue("status"));
        // Recharge goes only through Alipay here: the order is tagged recharge, stays unpaid, and
        // the balance is unchanged.
        assertEquals("20.00", demo().getJSONObject("profile").getString("balance"));
    }

    // ---- addresses

    @Test
    public void addressBookListsAddressesWithTheDefaultTag() {
        run("openUnit://address");
        assertTrue(host.top() instanceof AddressListActivity);
        String screen = host.screen();
        // The default address is shown with the 默认 prefix before the full region and street.
        assertTrue(screen, screen.contains("收货地址") && screen.contains("默认 重庆市重庆市南岸区南坪街道1号"));
        // Names and masked phone numbers are joined by four spaces.
        assertTrue(screen.contains("李四    139****4321") && screen.contains("北京市北京市海淀区中关村大街2号"));
    }

    @Test
    public void addAddressChecksEachFieldThenSaves() {
        run("openUnit://address");
        ((com.wuhenzhizao.titlebar.widget.CommonTitleBar) host.top().findViewById(R.id.titleBar)).getRightTextView().performClick();
        settle();
        assertTrue(host.top() instanceof AddAddressActivity);
        Activity form = host.top();
        // Checks run in field order, name, mobile, area, detail, and each submit reports only the
        // first problem.
        click(R.id.btn_submit);
        assertEquals("请输入收货人姓名", toast());
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("1381234");
        click(R.id.btn_submit);
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13700001111");
        click(R.id.btn_submit);
        assertEquals("请选择所在地区", toast());
        click(R.id.tv_area);
        // Confirming the area picker without scrolling takes its first choice, 重庆市重庆市南岸区.
        textView(Host.dialog().getWindow().getDecorView(), "确定").performClick();
        settle();
        assertEquals("重庆市重庆市南岸区", ((TextView) form.findViewById(R.id.tv_area)).getText().toString());
        click(R.id.btn_submit);
        assertEquals("请输入详细地址", toast());
        ((EditText) form.findViewById(R.id.et_address)).setText("学府大道3号");
        ((Switch) form.findViewById(R.id.switch_default)).setChecked(true);
        click(R.id.btn_submit);
        assertTrue(host.top() instanceof AddressListActivity);
        JSONArray saved = demo().getJSONArray("address");
        // The new address is appended after the two existing ones, at index 2.
        assertEquals(3, saved.size());
        assertEquals("1", saved.getJSONObject(2).getString("default"));
        // Making the new address the default clears the flag on the old default.
        assertEquals("0", saved.getJSONObject(0).getString("default"));
        assertTrue(host.screen().contains("默认 重庆市重庆市南岸区学府大道3号"));
    }

    @Test
    public void editThenDeleteAnAddress() {
        run("openUnit://address");
        View row = textView(host.top().getWindow().getDecorView(), "李四    139****4321");
        ((View) row.getParent().getParent()).findViewById(R.id.btn_edit).performClick();
        settle();
        assertTrue(host.top() instanceof AddAddressActivity);
        // The edit form is filled with the full, unmasked number.
        assertEquals("13987654321", ((EditText) host.top().findViewById(R.id.et_mobile)).getText().toString());
        ((EditText) host.top().findViewById(R.id.et_address)).setText("中关村大街9号");
        click(R.id.btn_submit);
        assertTrue(host.screen().contains("中关村大街9号"));
        row = textView(host.top().getWindow().getDecorView(), "李四    139****4321");
        ((View) row.getParent().getParent()).findViewById(R.id.btn_edit).performClick();
        settle();
        ((com.wuhenzhizao.titlebar.widget.CommonTitleBar) host.top().findViewById(R.id.titleBar)).getRightTextView().performClick();
        settle();
        assertTrue(host.screen().contains("是否确认删除该地址？"));
        Host.dialog().findViewById(R.id.dialog_btn_submit).performClick();
        settle();
        assertTrue(host.top() instanceof AddressListActivity);
        // Only one of the two original addresses remains.
        assertEquals(1, demo().getJSONArray("address").size());
        assertFalse(host.screen().contains("李四"));
    }
}
