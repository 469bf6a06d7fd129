/*
 * Drives the order, coupon and promoter screens under Robolectric. Each test signs a user in
 * through open, which seeds the consent flag, the saved client code and token, and the backend's
 * guided set and session map, then launches LaunchActivity and runs one openUnit command. After
 * every tap, scroll or page switch the helpers call host.settle before the test reads host.top()
 * or host.screen(). Tests that change data (using or exchanging a coupon, adding or revoking a
 * promoter) check that the lists shown afterwards reflect the change.
 */
package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.net.eldatia.liantigou.economist.units.coupon.page.CouponActivity;
import cn.net.eldatia.liantigou.economist.units.coupon.page.CouponAddActivity;
import cn.net.eldatia.liantigou.economist.units.coupon.page.CouponDetailActivity;
import cn.net.eldatia.liantigou.economist.units.factor.page.FactorActivity;
import cn.net.eldatia.liantigou.economist.units.factor.page.FactorAddPromoteActivity;
import cn.net.eldatia.liantigou.economist.units.factor.page.FactorPromoteActivity;
import cn.net.eldatia.liantigou.economist.units.user_order.page.OrderDetailsActivity;
import cn.net.eldatia.liantigou.economist.units.user_order.page.OrderListActivity;
import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My orders, my coupons and the promoter pages, signed in as the demo user. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own Host, and
     * close releases it afterwards.
     */
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    /** Starts the app as the signed-in user (past consent and guide), then runs the command. */
    private Activity open(String userId, String cmd) {
        Context app = RuntimeEnvironment.getApplication();
        // A saved hasHint is what lets a launch skip the consent dialog (see
        // StartTest.laterLaunchSkipsTheDialog), so the launch runs on without a tap.
        app.getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        // The code t8 and token tk8 saved here must match the keys seeded on the next two lines:
        // guided is keyed by client code so the guide is skipped, and sessions by token so backend
        // calls resolve to userId.
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("client_code", "t8").putString("token", "tk8").commit();
        host.backend.db.getJSONObject("guided").put("t8", true);
        host.backend.sessions.put("tk8", userId);
        // The command runs on the application context only after launch, and settle lets the page
        // it opens come to the front before top() returns it.
        host.launch(LaunchActivity.class);
        Pdu.cmd.run(app, cmd);
        host.settle();
        return host.top();
    }

    /**
     * Every list screen in these tests uses the same view id, so the caller picks the root: an
     * activity's decor view or one pager page's view.
     */
    private static RecyclerView list(View in) {
        return in.findViewById(R.id.recyclerView);
    }

    private void click(View view) {
        view.performClick();
        host.settle();
    }

    /**
     * Scrolls and settles first so the row is bound; findViewHolderForAdapterPosition returns null
     * for an unbound row, and reading itemView would then throw.
     */
    private void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.settle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Switches the pager and settles before asking the adapter, so the fragment for that index has
     * been shown and getView is not null; the cast needs the pager to use a FragmentPagerAdapter.
     */
    private View page(int index) {
        ViewPager pager = host.top().findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        host.settle();
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void ordersArePagedNewestFirst() {
        Activity orders = open("u1", "openUnit://user_order");
        assertTrue(orders instanceof OrderListActivity);
        assertTrue(host.screen().contains("我的订单"));
        RecyclerView rv = list(orders.getWindow().getDecorView());
        // The first page holds ten orders, with the newest order number at the top.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertTrue(host.screen().contains("订单号：202600001012"));
        // Scrolling to the last of the ten rows is what should load the next page; two more orders
        // bring the count from 10 to 12.
        rv.scrollToPosition(9);
        host.settle();
        // Android tells scroll watchers on the next frame's draw.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(rv.getViewTreeObserver(), "dispatchOnScrollChanged");
        host.settle();
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void noOrdersShowsTheEmptyState() {
        // An empty user object for id 2 gives a signed-in user who has no orders.
        host.backend.db.getJSONObject("users").put("2", new JSONObject());
        open("2", "openUnit://user_order");
        assertTrue(host.screen().contains("暂无订单"));
    }

    @Test
    public void orderDetailsCopyTheLogisticsNumber() {
        Activity orders = open("u1", "openUnit://user_order");
        // The newest order with goods: 202600001010, sent with SF.
        clickRow(list(orders.getWindow().getDecorView()), 2);
        assertTrue(host.top() instanceof OrderDetailsActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("已完成") && screen.contains("重庆市南岸区南坪西路8号") && screen.contains("202600001010"));
        assertTrue(screen.contains("顺丰速运") && screen.contains("订单说明"));
        // The expected clipboard text is the logistics number of the tapped order, not its order
        // number.
        click(host.top().findViewById(R.id.btn_copy_no));
        ClipboardManager clip = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1000000010", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号已复制到粘贴板", toast());
    }

    @Test
    public void couponsSplitIntoUsableAndExpired() {
        Activity coupons = open("u1", "openUnit://coupon");
        assertTrue(coupons instanceof CouponActivity);
        assertTrue(host.screen().contains("可用券") && host.screen().contains("已失效"));
        // Page 0 holds the three usable coupons and page 1 the two used or expired ones, whose
        // texts must show both states.
        assertEquals(3, list(page(0)).getAdapter().getItemCount());
        View expired = page(1);
        assertEquals(2, list(expired).getAdapter().getItemCount());
        String texts = String.join("|", Host.texts(expired));
        assertTrue(texts, texts.contains("已使用") && texts.contains("已过期"));
    }

    @Test
    public void usingATrialCouponMovesItToExpired() {
        open("u1", "openUnit://coupon");
        RecyclerView usable = list(page(0));
        // Row 2 of the usable list is the seven-day membership trial coupon. After use the counts
        // go from 3 usable and 2 expired to 2 and 3, checked on the RecyclerView captured before
        // leaving, so that list must refresh in place.
        clickRow(usable, 2);
        assertTrue(host.top() instanceof CouponDetailActivity);
        assertTrue(host.screen().contains("7天会员体验券") && host.screen().contains("注意事项"));
        click(host.top().findViewById(R.id.btn_use));
        assertTrue(host.top() instanceof CouponActivity);
        assertEquals(2, usable.getAdapter().getItemCount());
        assertEquals(3, list(page(1)).getAdapter().getItemCount());
        // A cash coupon is used at checkout: its page has no use button.
        clickRow(usable, 0);
        assertEquals(View.GONE, host.top().findViewById(R.id.btn_use).getVisibility());
    }

    @Test
    public void exchangingACodeAddsTheCouponOnce() {
        open("u1", "openUnit://coupon");
        RecyclerView usable = list(page(0));
        click(page(0).findViewById(R.id.tv_change));
        Activity add = host.top();
        assertTrue(add instanceof CouponAddActivity);
        assertTrue(host.screen().contains("兑换说明"));
        // An empty submit and then an unknown code each leave the add page open and only show a
        // toast.
        click(add.findViewById(R.id.btn_submit));
        assertEquals("请输入兑换码", toast());
        ((EditText) add.findViewById(R.id.et_code)).setText("WRONG1");
        click(add.findViewById(R.id.btn_submit));
        assertEquals("兑换码无效", toast());
        ((EditText) add.findViewById(R.id.et_code)).setText("newuser30");
        click(add.findViewById(R.id.btn_submit));
        assertTrue(host.top() instanceof CouponActivity);
        // Four usable coupons: the three seeded plus the exchanged one, counted on the list
        // captured before the add page opened.
        assertEquals(4, usable.getAdapter().getItemCount());
        click(page(0).findViewById(R.id.tv_change));
        ((EditText) host.top().findViewById(R.id.et_code)).setText("NEWUSER30");
        click(host.top().findViewById(R.id.btn_submit));
        assertEquals("该兑换码已兑换", toast());
    }

    @Test
    public void promoterHomeShowsStatsTabsAndShare() {
        Activity factor = open("u1", "openUnit://factor");
        assertTrue(factor instanceof FactorActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("推广中心") && screen.contains("一级推广员") && screen.contains("我的推广") && screen.contains("收益明细"));
        // The count and income total come from the seeded backend data, and the add button shows
        // for this level-one promoter.
        assertEquals("4", ((android.widget.TextView) factor.findViewById(R.id.tv_share_total)).getText().toString());
        assertEquals("81.30", ((android.widget.TextView) factor.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals(View.VISIBLE, factor.findViewById(R.id.btn_add_user).getVisibility());
        click(factor.findViewById(R.id.btn_share));
        // Share opens a dialog in place rather than a new activity.
        assertNotNull(Host.dialog());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void myPromoteesAndIncomeRecords() {
        open("u1", "openUnit://factor");
        String my = String.join("|", Host.texts(page(0)));
        // Page 0 lists each promotee with rate and team totals; page 1 lists income records, whose
        // amounts carry a plus sign.
        assertTrue(my, my.contains("李明") && my.contains("20%") && my.contains("下级会员：2    总消费：398.00元") && my.contains("总消费：199.00元"));
        String income = String.join("|", Host.texts(page(1)));
        assertTrue(income, income.contains("孙七-下级推广员李明推广") && income.contains("+29.90"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void addingASubPromoterChecksTheForm() {
        Activity factor = open("u1", "openUnit://factor");
        click(factor.findViewById(R.id.btn_add_user));
        Activity add = host.top();
        assertTrue(add instanceof FactorAddPromoteActivity);
        assertTrue(host.screen().contains("提成比为1到100之间的整数"));
        // Checks run in a set order. An empty name is reported first. With name and a rate of 10
        // filled in, the seven-digit mobile fails the format check. An eleven-digit mobile passes
        // and returns to FactorActivity, whose page 0 then lists the new promotee.
        click(add.findViewById(R.id.btn_submit));
        assertEquals("请填写姓名", toast());
        ((EditText) add.findViewById(R.id.et_nickname)).setText("钱多多");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("1380000");
        ((EditText) add.findViewById(R.id.et_income_rate)).setText("10");
        click(add.findViewById(R.id.btn_submit));
        assertEquals("手机号码格式不正确", toast());
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13800000099");
        click(add.findViewById(R.id.btn_submit));
        assertTrue(host.top() instanceof FactorActivity);
        assertTrue(String.join("|", Host.texts(page(0))).contains("钱多多"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void subPromoterTeamAndRevoke() {
        open("u1", "openUnit://factor");
        // Row 0 of page 0 is a sub-promoter who has a team of two.
        clickRow(list(page(0)), 0);
        assertTrue(host.top() instanceof FactorPromoteActivity);
        String team = host.screen();
        assertTrue(team, team.contains("李明的团队") && team.contains("孙七") && team.contains("周八"));
        // Revoking asks in a dialog. Confirming returns to FactorActivity, where the former team
        // members are listed directly and the revoked promoter's 20% rate and team line are gone.
        click(host.top().findViewById(R.id.btn_cancel_user));
        assertTrue(host.screen(), host.screen().contains("是否确认取消李明的推广资格"));
        click(Host.dialog().findViewById(R.id.dialog_btn_submit));
        assertTrue(host.top() instanceof FactorActivity);
        String my = String.join("|", Host.texts(page(0)));
        assertTrue(my, my.contains("孙七") && !my.contains("20%"));
        assertFalse(my.contains("下级会员：2"));
    }
}
