/*
 * Drives the signed-out flows of the app under Robolectric against the backend that Host provides:
 * code and password sign-in, social and one-tap sign-in, guest entry, reset, registration, phone
 * binding, the web page, the share sheet and code redemption. Each test calls start(), which
 * launches the app and then wraps Pdu.cmd so that each command string the app runs is appended to
 * ran before it executes. Assertions read toasts, visible views, host.screen(), the backend's db
 * and sessions, and ran. install() seeds state before each test, and close() clears the static
 * hooks and the system property so one test's setup does not carry into the next.
 */
package cn.net.eldatia.liantigou.economist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rich.oauth.core.RichAuth;
import com.richinfo.richoauthdemo.PhoneNumberNet;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Call;
import cn.net.eldatia.liantigou.economist.units.binding.page.BindingActivity;
import cn.net.eldatia.liantigou.economist.units.code.page.CodeActivity;
import cn.net.eldatia.liantigou.economist.units.portal.page.LoginActivity;
import cn.net.eldatia.liantigou.economist.units.portal.page.RegisterActivity;
import cn.net.eldatia.liantigou.economist.units.portal.page.ResetPasswordActivity;
import cn.net.eldatia.liantigou.economist.units.webview.page.WebActivity;
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog;
import cn.net.liantigou.pdu.Cmd;
import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page, the pages it leads to, the web page, sharing and the code page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The mobile of the backend's seeded user u1. Signing in with it and password 123456 gives u1,
     * and registration refuses it.
     */
    static final String MOBILE = "13800000000";
    /**
     * The command the app runs to reach home after a sign-in or a guest entry. Tests look for it
     * in ran.
     */
    static final String HOME = "openUnit://home";

    /**
     * JUnit makes a new instance for each test, so each test gets its own Host and backend, which
     * close() shuts.
     */
    final Host host = new Host();
    /** The commands the app ran. */
    final List<String> ran = new ArrayList<>();

    /**
     * Runs before start() in every test, so the hint flag and the guided entry are in place when
     * startup reads them.
     */
    @Before
    public void install() {
        // Written with commit(), so the flag is stored before launch.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        host.backend.db.getJSONObject("guided").put(Pdu.getClientCode(app), true);
    }

    @After
    public void close() {
        // These are static fields on the SDK classes and outlive the test instance. Clearing them
        // means the next test starts with no account, failing shares, no carrier token and no
        // endpoint.
        UMShareAPI.account = null;
        UMShareAPI.shareSucceeds = false;
        RichAuth.token = null;
        PhoneNumberNet.endpoint = null;
        // System properties are process-wide, so the one-tap test's setting is removed here.
        System.clearProperty("carrier.validate");
        host.close();
    }

    /** Starts the app as a signed-out user: consent given, guide seen, so startup leads to login. */
    LoginActivity start() {
        host.launch(LaunchActivity.class);
        // The wrapper is installed after launch, so commands run during startup are not recorded.
        // Each later command is added to ran and then passed to the base Cmd.run, so it still
        // takes effect.
        Pdu.cmd = new Cmd() {
            @Override
            public void run(Context ctx, String command) {
                ran.add(command);
                super.run(ctx, command);
            }
        };
        // The cast throws ClassCastException if startup ends anywhere but the login page.
        return (LoginActivity) host.top();
    }

    /**
     * Acts on whatever activity is on top at that moment and calls host.settle() before returning;
     * tests rely on this before they read toasts or the backend.
     */
    void click(int id) {
        host.top().findViewById(id).performClick();
        host.settle();
    }

    /**
     * No settle here. Text watchers run synchronously inside setText, so the enabled state of a
     * button can be checked straight after typing.
     */
    void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /** Asks for an SMS code for the mobile and reads it where the tester can (backend.db.sms). */
    String sendCode(String mobile) {
        type(R.id.et_phone, mobile);
        click(R.id.btn_security_code);
        // fastjson's getJSONObject returns null for a missing key, so a send the app refused fails
        // here with a NullPointerException rather than returning a code.
        return host.backend.db.getJSONObject("sms").getJSONObject(mobile).getString("code");
    }

    /**
     * Returns the user id of the first session the backend's sessions map yields, or null when it
     * is empty. With one sign-in per test, this is the signed-in user.
     */
    String signedIn() {
        return host.backend.sessions.isEmpty() ? null : host.backend.sessions.values().iterator().next();
    }

    /**
     * Only the latest toast is read, so each toast must be checked before the next action raises
     * another.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both count as hidden. An id missing from the layout
     * throws NullPointerException.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The right text of the title bar switches the page to password mode; in code mode it shows
     * the password-login label that the first test checks.
     */
    void passwordMode(LoginActivity login) {
        ((com.wuhenzhizao.titlebar.widget.CommonTitleBar) login.findViewById(R.id.titleBar)).getRightTextView().performClick();
    }

    @Test
    public void loginPageOpensInCodeModeWithConsentOff() {
        LoginActivity login = start();
        // A fresh page shows the code block and hides the password block. The consent box starts
        // unchecked, and ll_check toggles it.
        assertTrue(shown(login, R.id.ll_code));
        assertFalse(shown(login, R.id.ll_pwd));
        assertTrue(host.screen().contains("密码登录"));
        assertTrue(shown(login, R.id.btn_login_wechat));
        assertFalse(login.getChecked());
        click(R.id.ll_check);
        assertTrue(login.getChecked());
        // The page clears the push alias of the last user.
        assertEquals("", login.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void smsCodeLoginRefusesAWrongCode() {
        LoginActivity login = start();
        String code = sendCode(MOBILE);
        TextView send = login.findViewById(R.id.btn_security_code);
        // After a send, the button is disabled and shows a countdown ending in the seconds unit.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));
        // Picks a code that surely differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_login);
        // Without consent, login stops at the agreement toast.
        assertEquals("请先阅读并同意《用户协议》", toast());
        click(R.id.ll_check);
        click(R.id.btn_login);
        // With consent given, the wrong code is refused and no session is created.
        assertEquals("验证码错误", toast());
        assertNull(signedIn());
        type(R.id.et_code, code);
        click(R.id.btn_login);
        // The right code signs in as u1, runs home and stores the mobile in the profile.
        assertEquals("u1", signedIn());
        assertTrue(ran.contains(HOME));
        assertEquals(MOBILE, Pdu.dp.get("p.user.profile.mobile"));
    }

    @Test
    public void passwordLoginRefusesShortAndWrongPasswords() {
        LoginActivity login = start();
        passwordMode(login);
        assertTrue(shown(login, R.id.ll_pwd));
        assertTrue(host.screen().contains("快捷登录"));
        click(R.id.ll_check);
        type(R.id.et_phone, MOBILE);
        type(R.id.et_password, "12345");
        // Five characters keep the login button disabled; the six-character passwords below enable
        // it.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(R.id.et_password, "654321");
        click(R.id.btn_login);
        assertEquals("手机号或密码错误", toast());
        assertNull(signedIn());
        type(R.id.et_password, "123456");
        click(R.id.btn_login);
        assertEquals("u1", signedIn());
        // Home must be the last command run, not just one of them.
        assertEquals(HOME, ran.get(ran.size() - 1));
    }

    @Test
    public void wechatLoginGoesThroughUmengToTheBackend() {
        start();
        click(R.id.btn_login_wechat);
        // With no account on UMShareAPI, the click only raises a toast containing "not available".
        assertTrue(toast().contains("not available"));
        Map<String, String> account = new HashMap<>();
        // The backend links this openid to u1, as the sign-in below shows.
        account.put("openid", "wx-openid-u1");
        account.put("screen_name", "经济师学员");
        account.put("profile_image_url", "");
        UMShareAPI.account = account;
        click(R.id.btn_login_wechat);
        assertEquals("u1", signedIn());
        assertTrue(ran.contains(HOME));
    }

    @Test
    public void oneTapLoginGoesThroughTheCarrierToTheBackend() throws Exception {
        start();
        // Port 0 lets the system choose a free loopback port; the real port is read back when the
        // endpoint is built.
        HttpServer carrier = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The carrier gives the number for its own token, to the app and to the backend alike.
        carrier.createContext("/", exchange -> {
            // Reads the whole request body. Only a body that contains the quoted token gets result
            // 0 with MOBILE; anything else gets result 1.
            boolean known = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("\"carrier-token\"");
            byte[] body = (known ? "{\"result\":0,\"mobile\":\"" + MOBILE + "\"}" : "{\"result\":1}").getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, so the client reads exactly that
            // many bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        carrier.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // The token and carrier are set statically on the SDK class. Both lookups point at the
            // local server: PhoneNumberNet.endpoint for the app and carrier.validate for the
            // backend. close() clears both.
            RichAuth.token = "carrier-token";
            RichAuth.carrier = "CM";
            PhoneNumberNet.endpoint = "http://127.0.0.1:" + carrier.getAddress().getPort() + "/v5/rapidauth/validate";
            System.setProperty("carrier.validate", PhoneNumberNet.endpoint);
            click(R.id.btn_login_fast);
            // The carrier exchange does not finish within one settle, so settle is repeated up to
            // 100 times until home has run. If the loop gives up, the assertions below report the
            // failure.
            for (int i = 0; i < 100 && !ran.contains(HOME); i++) host.settle();
        } finally {
            // stop(0) shuts the server at once, whether or not home was reached.
            carrier.stop(0);
        }
        assertEquals("u1", signedIn());
        assertTrue(ran.contains(HOME));
    }

    @Test
    public void guestBrowsesWithoutSigningIn() {
        start();
        click(R.id.tv_tour);
        // The tour link runs home as its last command and creates no session.
        assertEquals(HOME, ran.get(ran.size() - 1));
        assertNull(signedIn());
    }

    @Test
    public void agreementAndPrivacyOpenInTheWebPage() throws Exception {
        start();
        // The three arrays line up by index: the config key holding the URL, the view that opens
        // it, and the title the served page must contain.
        String[] links = {"c.other.agree.reg_url", "c.other.agree.secret_url"};
        int[] views = {R.id.tv_register_tip_name, R.id.tv_register_private};
        String[] titles = {"<title>用户协议</title>", "<title>隐私政策</title>"};
        for (int i = 0; i < 2; i++) {
            click(views[i]);
            WebActivity web = (WebActivity) host.top();
            // Robolectric's WebView loads nothing, so the URL is read from the shadow's record of
            // the last load call.
            String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(Pdu.dp.get(links[i]), url);
            // The backend serves the page on the loopback.
            assertTrue(url.startsWith(host.backend.url()));
            // Fetches the page over a plain URL connection from outside the app;
            // try-with-resources closes the stream.
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(titles[i]));
            }
            // Finishing the web page brings the login page back on top for the next iteration's
            // click.
            web.finish();
            host.settle();
        }
    }

    @Test
    public void resetPasswordReturnsToCodeMode() {
        LoginActivity login = start();
        passwordMode(login);
        click(R.id.tv_forget);
        assertTrue(host.top() instanceof ResetPasswordActivity);
        // type and click act on the top activity, so sendCode fills in the reset page here.
        String code = sendCode(MOBILE);
        type(R.id.et_code, code);
        type(R.id.et_password, "abc12345");
        click(R.id.btn_submit);
        assertEquals("密码已重置，请重新登录", toast());
        // The backend stores the password as submitted, so the new one is compared directly.
        assertEquals("abc12345", host.backend.db.getJSONObject("users").getJSONObject("u1").getString("password"));
        // Reset returns to the same LoginActivity instance, which is back in code mode.
        assertEquals(login, host.top());
        assertTrue(shown(login, R.id.ll_code));
        assertFalse(shown(login, R.id.ll_pwd));
    }

    @Test
    public void registerSignsTheNewUserIn() {
        start();
        click(R.id.btn_register);
        assertTrue(host.top() instanceof RegisterActivity);
        // A mobile that none of the seeded users has, so a code is issued.
        String code = sendCode("13900000001");
        type(R.id.et_code, code);
        type(R.id.et_password, "secret1");
        click(R.id.btn_submit);
        // The new user's id comes from the session, and its record holds the mobile and password
        // as submitted.
        String id = signedIn();
        JSONObject user = host.backend.db.getJSONObject("users").getJSONObject(id);
        assertEquals("13900000001", user.getString("mobile"));
        assertEquals("secret1", user.getString("password"));
        assertEquals("13900000001", Pdu.dp.get("p.user.profile.mobile"));
        assertTrue(ran.contains(HOME));
    }

    @Test
    public void newAccountGetsTheRegisterGiftOnceWithItsCoupons() {
        start();
        click(R.id.btn_register);
        // The argument runs first, so the code is sent and read before it is typed.
        type(R.id.et_code, sendCode("13900000003"));
        type(R.id.et_password, "secret1");
        click(R.id.btn_submit);
        // The main tabs show the gift a second after they open (the promotion's popup may come too).
        host.waitFor(() -> Pdu.dp.get("l.register_gift." + Pdu.dp.get("p.user.profile.uniquecode")) != null);
        host.settle();
        // Collects each shown dialog whose text includes the gift message. The promotion dialog
        // may also be open, so counting the matches checks that the gift appears exactly once.
        java.util.List<android.app.Dialog> gifts = new ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (Host.texts(d.getWindow().getDecorView()).contains("注册即送 2 张课程优惠券，已放入您的账户")) gifts.add(d);
        }
        assertEquals(1, gifts.size());
        // The gift's button leads to the coupon list, which must name both new-user coupons.
        gifts.get(0).findViewById(R.id.dialog_btn_submit).performClick();
        host.settle();
        assertTrue(host.screen().contains("我的优惠券 | ") && host.screen().contains("新人课程立减券") && host.screen().contains("新人课程满减券"));
    }

    @Test
    public void postApiRunsTheBackendsCommand() {
        LoginActivity login = start();
        // The handler answers with the code command when the call has no user and home otherwise.
        // No one is signed in here, so the code page must open.
        host.backend.on("portal/next", call -> call.ok(Call.obj("cmd", call.user() == null ? "openUnit://code" : HOME)));
        // The endpoint comes from the url field of the command's JSON, and the app runs the
        // command in the reply.
        Pdu.cmd.run(login, "postApi://{\"url\":\"portal/next\"}");
        host.settle();
        assertEquals("openUnit://code", ran.get(ran.size() - 1));
        assertTrue(host.top() instanceof CodeActivity);
    }

    @Test
    public void wechatUserWithoutPhoneBindsOne() {
        start();
        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-new");
        account.put("screen_name", "微信新用户");
        account.put("profile_image_url", "http://127.0.0.1/icon.png");
        UMShareAPI.account = account;
        click(R.id.btn_login_wechat);
        // wx-new has no linked phone, so the sign-in leads to the binding unit.
        assertTrue(ran.contains("openUnit://binding"));
        assertTrue(host.top() instanceof BindingActivity);
        assertTrue(host.screen().contains("绑定手机号"));
        // A session already exists before binding, so its id is kept to find the user record
        // afterwards.
        String id = signedIn();
        String code = sendCode("13900000002");
        type(R.id.et_code, code);
        click(R.id.btn_submit);
        assertEquals(HOME, ran.get(ran.size() - 1));
        assertEquals("13900000002", host.backend.db.getJSONObject("users").getJSONObject(id).getString("mobile"));
        assertEquals("微信新用户", Pdu.dp.get("p.user.profile.nickname"));
    }

    @Test
    public void codesAreUsedOnceAndRegisteredPhonesCannotRegister() {
        LoginActivity login = start();
        // A registered mobile cannot register again.
        click(R.id.btn_register);
        type(R.id.et_phone, MOBILE);
        // On the register page the send itself is refused for a taken mobile, so no code is
        // issued.
        click(R.id.btn_security_code);
        assertEquals("该手机号已注册", toast());
        // Finishing the register page returns to login, where sendCode then acts.
        host.top().finish();
        host.settle();
        // A code signs in once.
        String code = sendCode(MOBILE);
        type(R.id.et_code, code);
        click(R.id.ll_check);
        click(R.id.btn_login);
        assertEquals("u1", signedIn());
        // The second press goes through the saved login page reference rather than click(), which
        // acts on whatever is on top after the sign-in. The same code is refused the second time.
        login.findViewById(R.id.btn_login).performClick();
        host.settle();
        assertEquals("验证码错误", toast());
    }

    /**
     * Signs in as u1 with the seeded password through password mode; only the final click settles.
     */
    void signInWithPassword(LoginActivity login) {
        passwordMode(login);
        click(R.id.ll_check);
        type(R.id.et_phone, MOBILE);
        type(R.id.et_password, "123456");
        click(R.id.btn_login);
    }

    /**
     * Runs the web unit through the command path. Uri.encode percent-encodes the URL so its own
     * query stays inside the url parameter. Returns the top activity, cast to WebActivity.
     */
    WebActivity openWeb(String url) {
        Pdu.cmd.run(host.top(), "openUnit://webview?url=" + android.net.Uri.encode(url));
        host.settle();
        return (WebActivity) host.top();
    }

    @Test
    public void webPageLoadsShowsItsTitleAndReloads() {
        start();
        String url = host.backend.url() + "v3/wv/staticpage/init?web_no=w2";
        WebActivity web = openWeb(url);
        android.webkit.WebView view = web.findViewById(R.id.webView);
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(view);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The loading view covers the page until the engine finishes it.
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertFalse(shown(web, R.id.iv_menu_right_2));
        // The web engine reports the page: finished, with its title.
        shadow.getWebViewClient().onPageFinished(view, url);
        shadow.getWebChromeClient().onReceivedTitle(view, "用户协议");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(host.screen().contains("用户协议"));
        Pdu.cmd.run(web, "reload://");
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void shareDialogReachesUmengAndItsSuccessCallback() {
        start();
        // With share=yes, the share icon is shown once the title arrives.
        WebActivity web = openWeb(host.backend.url() + "v3/wv/staticpage/init?wb_no=w1&share=yes");
        android.webkit.WebView view = web.findViewById(R.id.webView);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "经济师练题");
        assertTrue(shown(web, R.id.iv_menu_right_2));
        click(R.id.iv_menu_right_2);
        assertTrue(host.screen().contains("微信好友 | 朋友圈 | 取消"));
        // Cancel dismisses the sheet, so no dialog is left.
        Host.dialog().findViewById(R.id.btn_cancel).performClick();
        assertNull(Host.dialog());
        click(R.id.iv_menu_right_2);
        Host.dialog().findViewById(R.id.btn_share_wechat).performClick();
        host.settle();
        // With shareSucceeds false, the share ends in a failure toast.
        assertTrue(toast().startsWith("分享失败"));
        // Where a share can succeed, the sheet tells its listener.
        UMShareAPI.shareSucceeds = true;
        boolean[] told = {false};
        // A sheet built directly with id w1 and a listener covers the success path apart from the
        // web page's own sheet.
        new ShareDialog(web, "w1", "经济师练题").setShareSuccessListener(() -> told[0] = true).show();
        Host.dialog().findViewById(R.id.btn_share_moments).performClick();
        host.settle();
        assertEquals("分享成功", toast());
        assertTrue(told[0]);
        // The shared link is the configured share base followed by the id, read from the last
        // ShareAction.
        assertEquals(Pdu.dp.get("c.other.share.web") + "w1", ShareAction.last.getMedia().toUrl());
    }

    @Test
    public void codePageRedeemsACodeOnce() {
        // Signs in as u1 before opening the code page.
        signInWithPassword(start());
        Pdu.cmd.run(host.top(), "openUnit://code");
        host.settle();
        assertTrue(host.top() instanceof CodeActivity);
        assertTrue(host.screen().contains("兑换码 | 立即兑换 | 使用说明 | 每个兑换码只能使用一次"));
        type(R.id.et_code, "NO-SUCH-CODE");
        click(R.id.btn_submit);
        // An unknown code is refused and the page stays open.
        assertEquals("兑换码无效", toast());
        type(R.id.et_code, "JJS-2025-VIP1");
        click(R.id.btn_submit);
        // A valid code succeeds and closes the code page.
        assertTrue(toast().startsWith("兑换成功"));
        assertFalse(host.top() instanceof CodeActivity);
        // My question sets lists the redeemed set, and it opens.
        Pdu.cmd.run(host.top(), "openUnit://myquestion_set");
        host.settle();
        assertTrue(host.screen().contains("经济基础历年真题"));
        ((android.view.ViewGroup) host.top().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        host.settle();
        assertEquals("QuestionSetActivity", host.top().getClass().getSimpleName());
        Pdu.cmd.run(host.top(), "openUnit://code");
        host.settle();
        type(R.id.et_code, "JJS-2025-VIP1");
        click(R.id.btn_submit);
        // The same code entered again is refused as already used.
        assertEquals("兑换码已被使用", toast());
    }
}
