/*
 * Checks the first-run path from LaunchActivity: the consent dialog and its links, agreeing or
 * declining, skipping the dialog once hasHint is saved, the guide pages, push setup after a first
 * sign-in, and the retry page when the backend is down. Consent is read from the hasHint flag in
 * the ykt3 preferences, which agreeing sets and declining leaves unset.
 */
package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.eldatia.liantigou.economist.units.startup.page.StartupActivity;
import cn.net.eldatia.liantigou.economist.units.startup_first.page.StartupFirstLottieActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Consent, startup, first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    /**
     * A missing key reads as false, so a fresh install counts as not consented.
     */
    private static boolean consented() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ykt3", Context.MODE_PRIVATE).getBoolean("hasHint", false);
    }

    /**
     * Taps a button on the dialog in front; callers settle afterwards if they need to.
     */
    private static void click(int id) {
        Host.dialog().findViewById(id).performClick();
    }

    @Test
    public void consentAgreedStartsTheFrameworkAndStartup() {
        Activity launch = host.launch(LaunchActivity.class);
        assertTrue(host.screen().contains("隐私政策"));
        click(R.id.btn_positive);
        host.settle();
        assertTrue(consented());
        assertTrue(launch.isDestroyed());
        // The first start of this install leads on to the guide.
        assertTrue(host.top() instanceof StartupFirstLottieActivity);
    }

    @Test
    public void consentDeclinedClosesTheApp() {
        Activity launch = host.launch(LaunchActivity.class);
        // Declining finishes LaunchActivity with nothing left in front and no consent saved.
        click(R.id.btn_passive);
        host.settle();
        assertTrue(launch.isDestroyed());
        assertFalse(consented());
        assertNull(host.top());
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        // Presetting hasHint acts like a later launch; the guide still follows, since nothing
        // marks this install as guided.
        RuntimeEnvironment.getApplication().getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        host.launch(LaunchActivity.class);
        assertNull(Host.dialog());
        assertTrue(host.top() instanceof StartupFirstLottieActivity);
    }

    @Test
    public void consentLinksOpenTheDocuments() {
        Activity launch = host.launch(LaunchActivity.class);
        TextView content = Host.dialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Each label's first character is tapped through its ClickableSpan. The privacy link must
        // open page w3 and the agreement page w2, each as an ACTION_VIEW intent.
        String[] labels = {"《隐私政策》", "《用户协议》"};
        String[] pages = {"web_no=w3", "web_no=w2"};
        for (int i = 0; i < 2; i++) {
            int at = text.toString().indexOf(labels[i]);
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
            Intent browser = org.robolectric.Shadows.shadowOf(launch).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().endsWith(pages[i]));
        }
    }

    @Test
    public void guideShowsTheBackendPagesThenLeadsOn() {
        host.launch(LaunchActivity.class);
        click(R.id.btn_positive);
        host.settle();
        StartupFirstLottieActivity guide = (StartupFirstLottieActivity) host.top();
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.viewPager);
        // The guide has three pages, and the last one (index 2) carries the enter button.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(host.screen().contains("海量真题"));
        pager.setCurrentItem(2);
        assertTrue(host.screen().contains("立即体验"));
        // The backend remembers the guide: the next start goes on without it.
        assertEquals(1, host.backend.db.getJSONObject("guided").size());
        // A new user goes on to the login page.
        guide.findViewById(R.id.btn_enter).performClick();
        host.settle();
        assertTrue(host.top() instanceof cn.net.eldatia.liantigou.economist.units.portal.page.LoginActivity);
    }

    @Test
    public void firstRunSetsUpPushAfterConsentAsARestoreDoes() {
        host.launch(LaunchActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // Push has not started at launch. Only after consent, the guide and a password sign-in
        // does it start, with the user's alias and the all and zhongji tags.
        assertFalse(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("started", false));
        click(R.id.btn_positive);
        host.settle();
        host.top().findViewById(R.id.btn_enter).performClick();
        host.settle();
        ((com.wuhenzhizao.titlebar.widget.CommonTitleBar) host.top().findViewById(R.id.titleBar)).getRightTextView().performClick();
        host.top().findViewById(R.id.ll_check).performClick();
        ((TextView) host.top().findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) host.top().findViewById(R.id.et_password)).setText("123456");
        host.top().findViewById(R.id.btn_login).performClick();
        host.settle();
        android.content.SharedPreferences push = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        assertTrue(push.getBoolean("started", false));
        assertEquals("jjsu1", push.getString("alias", null));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("all", "zhongji")), push.getStringSet("tags", null));
    }

    @Test
    public void startupWithoutBackendOffersRetry() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        // Stopping the backend before launch leaves StartupActivity in front with a retry prompt;
        // hasHint is preset so the consent dialog does not come first.
        host.backend.stop();
        host.launch(LaunchActivity.class);
        assertTrue(host.screen().contains("点击重试"));
        assertTrue(host.top() instanceof StartupActivity);
    }
}
