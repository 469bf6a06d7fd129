/*
 * Checks the signed-in main container under Robolectric: tabs built from config, tab selection by
 * command, the one-time arrival command, the location report, the push alias and chat start, the
 * delayed popups, the double-back exit and the user center. start() stores the hint flag and a
 * token in preferences, grants permissions, marks the client as guided and maps the token to u1 in
 * the backend's sessions, all before launch, so the app lands on MainPage signed in. The
 * signed-out test repeats this setup without the token. close() shuts the host after each test.
 */
package cn.net.eldatia.liantigou.economist;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.net.eldatia.liantigou.economist.container.MainPage;
import cn.net.eldatia.liantigou.economist.widget.ControlGroup;
import cn.net.eldatia.liantigou.economist.widget.dialog.LifeImageDialog;
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager;
import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main container, its tabs and what it does on arrival. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Saved under token in the pdu preferences and mapped to u1 in the backend's sessions, which
     * makes the launch a signed-in one.
     */
    private static final String TOKEN = "main-test";
    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        host.close();
    }

    /** Consent given, guide seen, signed in as u1 (with the grants given), then the app started. */
    private MainPage start() {
        // Everything here must be stored before launch, since startup reads it to pick the main
        // page.
        app.getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", TOKEN).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        host.backend.db.getJSONObject("guided").put(Pdu.getClientCode(app), true);
        host.backend.sessions.put(TOKEN, "u1");
        host.launch(LaunchActivity.class);
        // The cast throws ClassCastException if startup lands anywhere else.
        return (MainPage) host.top();
    }

    /**
     * Index of the visible page in the tab pager; 0 is the first tab.
     */
    private static int currentTab(Activity main) {
        return ((NoScrollViewPager) main.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void signedInStartShowsTheFiveTabsOfTheConfig() {
        MainPage main = start();
        ControlGroup tabs = main.findViewById(R.id.controlGroup);
        assertEquals(5, tabs.getChildCount());
        assertTrue(host.screen().contains("首页 | 课程 | 商城 | 资讯 | 我的"));
        assertEquals(0, currentTab(main));
    }

    @Test
    public void aTabUnitCommandSelectsItsTab() {
        MainPage main = start();
        // A tab unit command selects its index in the pager, stores at 2 and user_center at 4, and
        // the main page stays on top.
        Pdu.cmd.run(main, "openUnit://stores");
        host.settle();
        assertEquals(2, currentTab(main));
        assertEquals(main, host.top());
        Pdu.cmd.run(main, "openUnit://user_center");
        host.settle();
        assertEquals(4, currentTab(main));
    }

    @Test
    public void theArrivalCommandRunsOnce() {
        start();
        // The cmd extra is run on arrival and then blanked to an empty string on the intent, so it
        // runs once; here it opens the settings page.
        Intent intent = new Intent(app, MainPage.class).putExtra("cmd", "openUnit://settings");
        MainPage main = host.launch(intent);
        assertEquals("", main.getIntent().getStringExtra("cmd"));
        assertEquals("SettingActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void theLocationGoesToTheBackendWithTheNextCall() {
        // The location saved before start is what later reaches the backend as u1's report.
        app.getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", "29.53").putString("longitude", "106.56").putString("city", "重庆市").commit();
        MainPage main = start();
        Pdu.cmd.run(main, "openUnit://user_center");
        host.settle();
        // Any later backend call carries the queued report.
        main.doApi(false, "startup/init", r -> { });
        host.settle();
        JSONObject report = host.backend.db.getJSONObject("locations").getJSONObject("u1");
        assertEquals(106.56, report.getDoubleValue("longitude"), 0.001);
        assertEquals("重庆市", report.getJSONObject("location").getString("city"));
    }

    @Test
    public void pushAliasFollowsTheUserAndChatStarts() {
        start();
        // The push alias is set to the profile's unique code, and the chat SDK logs its init under
        // the tag TIM with the configured app id.
        assertEquals(Pdu.dp.get("p.user.profile.uniquecode"), app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertTrue(ShadowLog.getLogsForTag("TIM").toString().contains("init sdkAppId=" + Pdu.dp.get("c.other.chat.tencent.appid")));
    }

    @Test
    public void thePromotionAndGiftPopupsShowOnceAfterASecond() {
        MainPage main = start();
        // Advances the main looper by one second so the delayed popups get posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.waitFor(() -> Host.dialog() != null);
        assertNotNull(Host.dialog());
        // Both markers read 1 after showing: one keyed by the popup id, the other by the user's
        // unique code.
        assertEquals("1", Pdu.dp.get("l.life_dialog.shown." + Pdu.dp.get("p.life_dialog.id")));
        assertEquals("1", Pdu.dp.get("l.register_gift." + Pdu.dp.get("p.user.profile.uniquecode")));
        // The promotion shows the backend's image; a tap on it runs its command and closes it.
        Dialog promo = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof LifeImageDialog).findFirst().get();
        // The image loads asynchronously, so the test waits for the view and its drawable.
        host.waitFor(() -> promo.findViewById(R.id.iv_ico) != null && ((ImageView) promo.findViewById(R.id.iv_ico)).getDrawable() != null);
        ImageView image = promo.findViewById(R.id.iv_ico);
        ((View) image.getParent()).performClick();
        host.settle();
        // The tap closes the promotion and runs its command, which selects tab 1.
        assertFalse(promo.isShowing());
        assertEquals(1, currentTab(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws InterruptedException {
        MainPage main = start();
        SecurityManager before = System.getSecurityManager();
        // Any exit throws, while checkPermission is left empty so every other check passes; only
        // exit is refused. finally restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The first back only shows the toast and keeps the page; a second one straight after
            // finishes it.
            main.onBackPressed();
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue(main.isFinishing());
            // The process would end 300 ms later; the manager refuses that here.
            Thread.sleep(600);
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void userCenterShowsTheProfileAndItsEntriesOpenTheirUnits() {
        // Points u1's profile icon at a file on the backend so the avatar has an image to load.
        host.backend.db.getJSONObject("users").getJSONObject("u1").getJSONObject("dp").getJSONObject("profile")
                .put("icon", host.backend.url() + "files/life.png");
        MainPage main = start();
        Pdu.cmd.run(main, "openUnit://user_center");
        host.settle();
        host.waitFor(() -> ((ImageView) main.findViewById(R.id.iv_avatar)).getDrawable() != null);
        String screen = host.screen();
        assertTrue(screen.contains(Pdu.dp.get("p.user.profile.nickname")));
        assertTrue(screen.contains("设置"));
        LinearLayout entries = main.findViewById(R.id.ll_entries);
        // The last entry opens the settings page.
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        host.settle();
        assertEquals("SettingActivity", host.top().getClass().getSimpleName());
        // Finishing settings returns to the main page before the profile row is tried.
        host.top().finish();
        host.settle();
        main.findViewById(R.id.ll_profile).performClick();
        host.settle();
        assertEquals("UserInfoActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void signedOutStartGoesToLogin() {
        // Same setup as start() but with no token or session, so startup has no signed-in user.
        app.getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        host.backend.db.getJSONObject("guided").put(Pdu.getClientCode(app), true);
        host.launch(LaunchActivity.class);
        assertEquals("LoginActivity", host.top().getClass().getSimpleName());
    }
}
