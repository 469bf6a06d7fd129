/*
 * Gives the course tests a shared fixture. Before each test, learner u6 is written into the
 * in-memory backend, its token t6 is stored in the app's preferences, and Pdu is started. Pdu's
 * command runner is then swapped for one that records every command, and the data pool is fetched
 * once. Tests drive pages through open, tab, click, clickText and clickRow, each of which settles
 * the host afterwards, and use until to wait for backend work that is still on its way. user()
 * returns the backend's own record, which own() edits in place before refetching the pool.
 */
package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Call;
import cn.net.liantigou.pdu.Cmd;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the course area's tests: a signed-in learner, the data pool, the commands run. */
@RunWith(RobolectricTestRunner.class)
public abstract class CourseBase {
    protected final Host host = new Host();
    protected final Application app = RuntimeEnvironment.getApplication();
    /** Every command the app runs, in order. */
    protected final List<String> commands = new ArrayList<>();

    @Before
    public void signIn() {
        JSONObject dp = Call.obj("profile", Call.obj("subjectgroup", "sg1", "nickname", "学员"));
        // Session t6 maps to user u6, and the same token is stored under pdu/token, so the app's
        // requests are answered as u6. commit() writes it synchronously, so it is stored before
        // Pdu.init is called.
        host.backend.db.getJSONObject("users").put("u6", Call.obj("dp", dp));
        host.backend.sessions.put("t6", "u6");
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", "t6").commit();
        Pdu.init(app, "a_3.0.0.0", "cn.net.eldatia.liantigou.economist.units");
        // Replacing Pdu.cmd after init lets each command string be recorded before the real runner
        // handles it, so tests can assert on the exact command a tap produced. The super call is
        // what still opens the page.
        Pdu.cmd = new Cmd() {
            @Override
            public void run(Context ctx, String command) {
                commands.add(command);
                super.run(ctx, command);
            }
        };
        // The pool is fetched last, once the session and the recording runner are in place.
        refreshPool();
    }

    @After
    public void close() {
        host.close();
    }

    /** The data pool from the backend, as a pull to refresh gets it. */
    protected void refreshPool() {
        // A one-element array lets the anonymous callback set a flag that the lambda given to
        // until can read; a plain local boolean could not be assigned from inside the callback.
        boolean[] done = {false};
        Pdu.api("dp_update/init", "", new ApiCallBack() {
            public void onResponse(String response, boolean isUpdated) {
                done[0] = true;
            }

            public void onError(String result) {
                // An error answer fails the test at once instead of letting until run out its
                // retries.
                throw new AssertionError(result);
            }
        });
        until(() -> done[0]);
    }

    /**
     * Runs the app until the condition holds: on a busy machine a backend call may not have
     * started when the host finds the app quiet.
     */
    protected void until(java.util.function.BooleanSupplier condition) {
        // Settles once before the first check, then retries up to 100 times with 50 ms sleeps,
        // about five seconds in all. If the condition still fails, it returns quietly and the
        // caller's next assertion reports the failure.
        host.settle();
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop carries on
                // regardless.
                Thread.currentThread().interrupt();
            }
            host.settle();
        }
    }

    /** The learner's own data on the backend. */
    protected JSONObject user() {
        // Returns the object held in the backend's store, so own() and the tests see and change
        // exactly what the backend serves next.
        return host.backend.db.getJSONObject("users").getJSONObject("u6").getJSONObject("dp");
    }

    /**
     * For example, own("identity", "vip1") leaves virtual_goods.identity as [{key: vip1}],
     * replacing any earlier items of that type. It then refetches the pool so the app sees the
     * change.
     */
    protected void own(String type, String no) {
        JSONObject goods = user().getJSONObject("virtual_goods");
        // Creates virtual_goods on first use; the assignment inside put also sets goods for the
        // following line.
        if (goods == null) user().put("virtual_goods", goods = new JSONObject());
        goods.put(type, Call.arr(Call.obj("key", no)));
        refreshPool();
    }

    /** A main tab shown in a plain page, as the main container would show it. */
    protected <T extends Fragment> T tab(T fragment) {
        // setup() takes a plain FragmentActivity through to resumed, and its controller is added
        // to host.running.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.running.add(c);
        // commitNow attaches the fragment synchronously, so its view exists before settle runs.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.settle();
        return fragment;
    }

    protected Activity open(String command) {
        // The page in front is captured first and until waits for a different one. A command that
        // opens nothing therefore ends after the retry limit, and the same page is returned.
        Activity before = host.top();
        Pdu.cmd.run(before, command);
        until(() -> host.top() != before);
        return host.top();
    }

    protected void click(View view) {
        // Tapping a hidden view fails here instead of passing silently. isShown also needs visible
        // ancestors and attachment, so the second check accepts a view that is itself visible.
        assertTrue(view.isShown() || view.getVisibility() == View.VISIBLE);
        view.performClick();
        host.settle();
    }

    protected void click(Activity page, int id) {
        click(page.findViewById(id));
    }

    /** The view showing the text, in the page or its dialog. */
    protected static View find(View root, String text) {
        // Gone or invisible subtrees are skipped. Matching is on the whole text, and the first hit
        // in depth-first order wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected void clickText(String text) {
        // When a dialog is showing, it is searched instead of the page beneath it.
        View root = Host.dialog() != null ? Host.dialog().getWindow().getDecorView() : host.top().getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + host.screen());
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    /** Taps the row of the list at the position. */
    protected void clickRow(RecyclerView list, int position) {
        // A row not yet laid out has no view holder. Measuring and laying out the list at
        // 1080×5000 px binds the rows that fit in that height; a row beyond it still has none, and
        // the click throws.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
        }
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    protected String texts(View view) {
        return String.join(" | ", Host.texts(view));
    }

    /** The page the last step started (before the host opens it). */
    protected Intent started() {
        // Runs queued main-looper work first so an activity start posted by the step is recorded.
        // getNextStartedActivity also removes the intent it returns.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * True only for exactly one ForegroundColorSpan spanning [start, end). For example, "还差2人拼成"
     * with a span from 2 to 3 colours only the digit.
     */
    protected static boolean highlighted(CharSequence text, int start, int end) {
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans.length == 1 && ((Spanned) text).getSpanStart(spans[0]) == start && ((Spanned) text).getSpanEnd(spans[0]) == end;
    }
}
