/*
 * Exercises the settings, feedback, profile and account screens against host.backend, signed in as
 * user u1. open seeds consent, the token, the guided flag for this install's client code and a
 * fresh u1 record, then launches the app and runs one openUnit command. It also swaps Pdu.cmd for
 * a subclass that records each command before running it, so tests can check which command a tap
 * produced. Settings rows are tapped by their type through row, and results are read back both
 * from the screen and from the backend record through user().
 */
package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.units.settings.page.EditNicknameActivity;
import cn.net.eldatia.liantigou.economist.units.settings.page.FeedbackActivity;
import cn.net.eldatia.liantigou.economist.units.settings.page.SettingActivity;
import cn.net.eldatia.liantigou.economist.units.settings.page.UpdateMobileActivity;
import cn.net.eldatia.liantigou.economist.units.settings.page.UpdatePasswordActivity;
import cn.net.eldatia.liantigou.economist.units.settings.page.UserInfoActivity;
import cn.net.eldatia.liantigou.economist.units.settings.viewmodel.SettingViewModel;
import cn.net.liantigou.pdu.Cmd;
import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback, profile and account, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared by open, which saves it as the app token and maps it to u1 in the backend, and by
     * signedOut, which checks that both are gone.
     */
    private static final String TOKEN = "settings-test-u1";
    private final Host host = new Host();
    /**
     * Commands run through Pdu.cmd after the recorder is installed, in run order.
     */
    private final List<String> cmds = new ArrayList<>();

    @After
    public void close() {
        host.close();
    }

    /**
     * Reads u1 directly from the backend db; it is null once the account has been deleted, which
     * accountDeletionRemovesTheUser asserts.
     */
    private JSONObject user() {
        return host.backend.db.getJSONObject("users").getJSONObject("u1");
    }

    /** Signed in as u1 (session and app token), the app started, then the command run on the page in front. */
    private Activity open(String command) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", TOKEN).commit();
        // The guided key is whatever client code the app reports, so no code is saved first,
        // unlike OrdersTest.
        host.backend.db.getJSONObject("guided").put(Pdu.getClientCode(app), true);
        // u1 is replaced on every open, so password, mobile and nickname changes always start from
        // known values.
        host.backend.db.getJSONObject("users").put("u1", JSON.parseObject("{\"mobile\":\"13800000001\",\"password\":\"secret1\","
                + "\"dp\":{\"profile\":{\"nickname\":\"小明\",\"mobile\":\"13800000001\",\"icon\":\"\"}}}"));
        host.backend.sessions.put(TOKEN, "u1");
        host.launch(LaunchActivity.class);
        // The recorder is installed only after launch, so commands run during startup are not in
        // cmds.
        Pdu.cmd = new Cmd() {
            @Override
            public void run(Context ctx, String command) {
                cmds.add(command);
                super.run(ctx, command);
            }
        };
        // Runs on the front activity through the recorder, so the first entry of cmds is this
        // command.
        Pdu.cmd.run(host.top(), command);
        host.settle();
        return host.top();
    }

    private void click(int id) {
        host.top().findViewById(id).performClick();
        host.settle();
    }

    private void confirm() {
        Host.dialog().findViewById(R.id.dialog_btn_submit).performClick();
        host.settle();
    }

    /**
     * Only sets the text; a later click settles.
     */
    private void type(int id, String text) {
        ((TextView) host.top().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** Taps the settings row of this type. */
    private void row(String type) {
        RecyclerView list = host.top().findViewById(R.id.recyclerView);
        // Measuring and laying out the list by hand at 1080x1920 binds its rows, so
        // findViewHolderForAdapterPosition can return a view holder without a real frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Rows are found by the LineButton type the adapter holds, not by position, so the order
        // the backend sends does not matter; an unknown type fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            SettingViewModel.LineButton button = ((cn.net.eldatia.liantigou.economist.units.settings.adapter.SettingLineButtonAdapter) list.getAdapter()).getItem(i);
            if (type.equals(button.type)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row " + type);
    }

    private boolean signedOut() {
        // All three must hold: the backend session is removed, the portal command has run, and the
        // saved token is empty (a missing key reads as empty through the default).
        return !host.backend.sessions.containsKey(TOKEN) && cmds.contains("openUnit://portal")
                && RuntimeEnvironment.getApplication().getSharedPreferences("pdu", Context.MODE_PRIVATE).getString("token", "").isEmpty();
    }

    @Test
    public void settingsShowsBackendRows() {
        assertTrue(open("openUnit://settings") instanceof SettingActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("设置") && screen.contains("修改密码") && screen.contains("意见反馈"));
        // Besides the backend rows, the page shows the app name and a version line.
        assertTrue(screen.contains("经济师练题") && screen.contains("Version "));
    }

    @Test
    public void feedbackShowsHelpAndCallsService() {
        open("openUnit://settings");
        row("feedback");
        assertTrue(host.top() instanceof FeedbackActivity);
        assertTrue(host.screen().contains("课程无法播放"));
        // The call button starts a dial intent, read from the application's started activities
        // without settling first.
        host.top().findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6123", dial.getDataString());
    }

    @Test
    public void clientCodeIsCopied() {
        open("openUnit://settings");
        // The client_type row copies the install's client code, the same value Pdu.getClientCode
        // returns.
        row("client_type");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Pdu.getClientCode(RuntimeEnvironment.getApplication()), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckFindsNothing() {
        open("openUnit://settings");
        click(R.id.tc_update);
        assertEquals("暂无升级信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkRowRunsItsCommand() {
        open("openUnit://settings");
        row("webview");
        // The webview row's command carries the backend's static page url; the last recorded
        // command is checked, since it is the one the tap produced.
        assertEquals("openUnit://webview?url=" + host.backend.url() + "v3/wv/staticpage/init?web_no=w2", cmds.get(cmds.size() - 1));
    }

    @Test
    public void signOutAfterConfirmEndsTheSession() {
        open("openUnit://settings");
        // Sign-out asks in a dialog first; confirm taps its submit button.
        click(R.id.btn_sign_out);
        assertTrue(host.screen().contains("是否确认退出当前账号"));
        confirm();
        assertTrue(signedOut());
    }

    @Test
    public void profileShowsTheUser() {
        assertTrue(open("openUnit://settings?page=profile") instanceof UserInfoActivity);
        assertEquals("小明", text(R.id.tv_nickname));
        assertEquals("13800000001", text(R.id.tv_mobile_number));
    }

    @Test
    public void avatarIsUploadedAndShown() throws Exception {
        Activity profile = open("openUnit://settings?page=profile");
        // Tapping the avatar requests content with ACTION_GET_CONTENT; the test answers that
        // request with a small file from the cache dir, as a picker would.
        click(R.id.iv_avatar);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        // The upload must land in the backend under files/ with the file name kept, and Pdu.dp
        // must hold the same url, so the app's profile matches the backend.
        String icon = user().getJSONObject("dp").getJSONObject("profile").getString("icon");
        assertTrue(icon, icon.startsWith(host.backend.url() + "files/") && icon.endsWith("me.png"));
        assertEquals(icon, Pdu.dp.get("p.user.profile.icon"));
    }

    @Test
    public void nicknameChangeShowsOnProfile() {
        open("openUnit://settings?page=profile");
        // The editor opens prefilled with the current nickname, and after submit the profile page
        // shows the new one without being reopened.
        click(R.id.tv_nickname);
        assertTrue(host.top() instanceof EditNicknameActivity);
        assertEquals("小明", text(R.id.et_nickname));
        type(R.id.et_nickname, "学霸");
        click(R.id.btn_submit);
        assertTrue(host.top() instanceof UserInfoActivity);
        assertEquals("学霸", text(R.id.tv_nickname));
    }

    @Test
    public void mobileChangeNeedsTheSentCode() {
        open("openUnit://settings?page=profile");
        click(R.id.tv_mobile_number);
        assertTrue(host.top() instanceof UpdateMobileActivity);
        type(R.id.et_phone, "13900000002");
        // Requesting a code starts a countdown on the button, ending in the seconds unit; the
        // backend keeps the sent code under settings_codes, keyed by mobile.
        click(R.id.btn_security_code);
        assertTrue(text(R.id.btn_security_code).endsWith("秒"));
        String code = host.backend.db.getJSONObject("settings_codes").getJSONObject("13900000002").getString("code");
        // Picks a code that cannot equal the sent one: 000001 if the sent code is 000000,
        // otherwise 000000.
        type(R.id.et_security_code, code.equals("000000") ? "000001" : "000000");
        click(R.id.btn_submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UpdateMobileActivity);
        type(R.id.et_security_code, code);
        click(R.id.btn_submit);
        assertTrue(host.top() instanceof UserInfoActivity);
        assertEquals("13900000002", text(R.id.tv_mobile_number));
        assertEquals("13900000002", user().getString("mobile"));
    }

    @Test
    public void passwordChangeRefusesMismatch() {
        open("openUnit://settings");
        row("password");
        assertTrue(host.top() instanceof UpdatePasswordActivity);
        // Submit starts disabled while the fields are empty.
        assertFalse(host.top().findViewById(R.id.btn_submit).isEnabled());
        type(R.id.et_old_password, "secret1");
        type(R.id.et_password, "newpass1");
        type(R.id.et_re_password, "newpass2");
        // A mismatch is reported with only a toast; once the entries match, the new password is
        // stored and the page returns to SettingActivity.
        click(R.id.btn_submit);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.et_re_password, "newpass1");
        click(R.id.btn_submit);
        assertTrue(host.top() instanceof SettingActivity);
        assertEquals("newpass1", user().getString("password"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        open("openUnit://settings?page=profile");
        // The password page is also reachable from the profile page.
        click(R.id.tv_pwd);
        type(R.id.et_old_password, "guess12");
        type(R.id.et_password, "newpass1");
        type(R.id.et_re_password, "newpass1");
        click(R.id.btn_submit);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UpdatePasswordActivity);
        // A wrong old password leaves the stored password unchanged.
        assertEquals("secret1", user().getString("password"));
    }

    @Test
    public void accountDeletionRemovesTheUser() {
        open("openUnit://settings?page=profile");
        assertTrue(host.screen().contains("注销账号"));
        // Deletion warns that it cannot be undone. After confirming, u1 is removed from the
        // backend and the app signs out just as sign-out does.
        click(R.id.tv_un_reg);
        assertTrue(host.screen().contains("无法恢复"));
        confirm();
        assertNull(user());
        assertTrue(signedOut());
    }

    @Test
    public void wechatBindIsNotReady() {
        open("openUnit://settings?page=profile");
        click(R.id.tv_wechat_bind);
        assertEquals("正在完善", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutCallsAreRefused() {
        open("openUnit://settings?page=profile");
        // Clearing every backend session leaves the app holding a token the backend no longer
        // knows. The nickname change is then refused with a sign-in toast, and the stored nickname
        // stays unchanged.
        host.backend.sessions.clear();
        click(R.id.tv_nickname);
        type(R.id.et_nickname, "学霸");
        click(R.id.btn_submit);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", user().getJSONObject("dp").getJSONObject("profile").getString("nickname"));
    }
}
