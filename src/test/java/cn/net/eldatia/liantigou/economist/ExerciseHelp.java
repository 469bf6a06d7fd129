package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import cn.net.eldatia.liantigou.economist.utils.ApiHelper;
import cn.net.eldatia.liantigou.economist.utils.RouteHelper;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

/** The exercise tests' steps: sign the demo user in, start exercises, find and tap what shows. */
class ExerciseHelp {
    final Host host;

    ExerciseHelp(Host host) {
        this.host = host;
    }

    /** The demo user signed in, the app started as startup does (the pool filled by startup/init). */
    void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        host.backend.sessions.put("t-u1", "u1");
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", "t-u1").commit();
        Pdu.init(app, "a_3.0.0.0", "cn.net.eldatia.liantigou.economist.units");
        boolean[] done = {false};
        Pdu.api("startup/init", null, new ApiCallBack() {
            public void onResponse(String response, boolean isUpdated) {
                done[0] = true;
            }

            public void onError(String result) {
                done[0] = true;
            }
        });
        host.waitFor(() -> done[0]);
    }

    /** Settles until answers still on their way (and the exercise's first jump) have come in too. */
    void settle() {
        for (int i = 0; i < 4; i++) {
            host.settle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        host.settle();
    }

    JSONObject user() {
        return host.backend.db.getJSONObject("users").getJSONObject("u1");
    }

    JSONObject userState(String name) {
        return user().getJSONObject("exercise").getJSONObject(name);
    }

    /** What a page's ApiHelper.toExercise does with the map it builds. */
    void toExercise(Object... keyValues) {
        Activity page = host.top();
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        ApiHelper.getInstance(page).toExercise(new RouteHelper(page), map);
        settle();
    }

    /** The question page in front. */
    View page() {
        ViewPager2 pager = host.top().findViewById(R.id.viewPager);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        return list.getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    int current() {
        return ((ViewPager2) host.top().findViewById(R.id.viewPager)).getCurrentItem();
    }

    String pageText() {
        return String.join(" | ", Host.texts(page()));
    }

    void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + String.join(" | ", Host.texts(root)));
        // The row or button that takes the tap: the text itself or the nearest clickable around it.
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    void tapPage(String text) {
        tap(page(), text);
    }

    void tapScreen(String text) {
        tap(host.top().getWindow().getDecorView(), text);
    }

    void tapDialog(String text) {
        tap(Host.dialog().getWindow().getDecorView(), text);
    }

    /** Taps the button of the list row that shows rowText (item_exercise_row). */
    void tapInRow(String rowText, String button) {
        View name = find(host.top().getWindow().getDecorView(), rowText);
        if (name == null) throw new AssertionError("no row \"" + rowText + "\" in " + host.screen());
        tap((View) name.getParent(), button);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
