/*
 * Prints each screen for a person to read as a new user moves from the consent dialog through the
 * guide and password login to the main tabs; it asserts nothing. Each later step is guarded: the
 * guide loop and enter tap run only when a ViewPager is in front, and the login steps only when
 * the front page has a password field. Finally it prints whether consent was saved.
 */
package cn.net.eldatia.liantigou.economist;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the backend stand-in, then LaunchActivity under Robolectric as
 * Android launches it; prints what each screen shows as a new user goes through consent and
 * startup, then goes on through the guide and the login page to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        Host host = new Host();
        System.out.println("backend: " + host.backend.url());
        host.launch(LaunchActivity.class);
        System.out.println(host.screen());
        System.out.println("-> 同意");
        // Taps agree; settle lets the app move past LaunchActivity.
        Host.dialog().findViewById(R.id.btn_positive).performClick();
        host.settle();
        System.out.println(host.screen());
        androidx.viewpager.widget.ViewPager pager = host.top().findViewById(R.id.viewPager);
        // Starts at 1 because page 0 was printed above; the pager's own count sets how many pages
        // follow.
        for (int i = 1; pager != null && i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            System.out.println("-> 下一页\n" + host.screen());
        }
        if (pager != null) {
            System.out.println("-> 立即体验");
            host.top().findViewById(R.id.btn_enter).performClick();
            host.settle();
            System.out.println(host.screen());
        }
        if (host.top() != null && host.top().findViewById(R.id.et_password) != null) {
            System.out.println("-> 密码登录: 13800000000 / 123456, 同意协议, 登录");
            ((com.wuhenzhizao.titlebar.widget.CommonTitleBar) host.top().findViewById(R.id.titleBar)).getRightTextView().performClick();
            host.top().findViewById(R.id.ll_check).performClick();
            ((android.widget.TextView) host.top().findViewById(R.id.et_phone)).setText("13800000000");
            ((android.widget.TextView) host.top().findViewById(R.id.et_password)).setText("123456");
            host.top().findViewById(R.id.btn_login).performClick();
            host.settle();
            System.out.println(host.screen());
        }
        // Reads back the hasHint flag that agreeing should have saved.
        boolean consent = RuntimeEnvironment.getApplication().getSharedPreferences("ykt3", Context.MODE_PRIVATE).getBoolean("hasHint", false);
        System.out.println("consent kept: " + consent);
        host.close();
    }
}
