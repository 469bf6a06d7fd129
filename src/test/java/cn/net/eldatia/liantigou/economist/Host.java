package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.net.liantigou.pdu.Pdu;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts the backend stand-in, launches
 * activities as the app starts them, brings a running single-top page forward, and destroys the
 * finished ones.
 */
public class Host {
    public final Backend backend;
    public final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** The pages under the one in front. */
    private final java.util.Set<Activity> paused = new java.util.HashSet<>();

    public Host() {
        try {
            backend = new Backend().start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("pdu.server", backend.url());
        // The device's storage has room (Robolectric's counts no free blocks).
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // A new install: the framework starts again from nothing.
        Pdu.dp = null;
        Pdu.cmd = null;
        try {
            java.lang.reflect.Field pending = Pdu.class.getDeclaredField("pending");
            pending.setAccessible(true);
            ((java.util.Set<?>) pending.get(null)).clear();
            // Pages a test before left open are no command's sender here.
            java.lang.reflect.Field pages = Pdu.class.getDeclaredField("activities");
            pages.setAccessible(true);
            ((List<?>) pages.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            pauseTop();
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            running.add(c);
            settle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until it is quiet: answers arrive, started pages open, finished ones close. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 60) {
            // An answer handled now may start the next call: that counts as activity too.
            boolean changed = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    if (!paused.remove(c.get())) c.pause();
                    c.stop().destroy();
                    running.remove(c);
                    deliverResult(c.get());
                    changed = true;
                }
            }
            // The page that comes back to the front is resumed.
            Activity front = top();
            if (front != null && paused.remove(front)) {
                running.get(running.size() - 1).resume();
                changed = true;
            }
            if (changed || backendCalls() > 0) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Runs the app until the condition holds: for work on threads of its own (payment polls, downloads). */
    public void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; screen: " + screen());
            settle();
        }
    }

    /** The framework's backend calls still on their way (from the call to its callback). */
    private static int backendCalls() {
        try {
            java.lang.reflect.Field pending = Pdu.class.getDeclaredField("pending");
            pending.setAccessible(true);
            return ((java.util.Set<?>) pending.get(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null) return;
        String cls = intent.getComponent().getClassName();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            for (ActivityController<? extends Activity> c : running) {
                if (c.get().getClass().getName().equals(cls) && !c.get().isFinishing()) {
                    c.newIntent(intent);
                    return;
                }
            }
        }
        try {
            Class<? extends Activity> page = Class.forName(cls).asSubclass(Activity.class);
            pauseTop();
            running.add(Robolectric.buildActivity(page, intent).setup());
        } catch (ClassNotFoundException e) {
            // Outside the app (browser, settings): Android would leave the app here.
        }
    }

    /** A page started for a result hands its result to the page in front of the rest. */
    private void deliverResult(Activity finished) {
        Activity caller = top();
        if (caller == null || caller.isFinishing()) return;
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (NullPointerException e) {
            // "No intent matches": started with a plain startActivity, no result to hand on.
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
        }
    }

    /** A page opening over the one in front pauses it, as Android does. */
    private void pauseTop() {
        Activity front = top();
        if (front != null && !front.isFinishing() && paused.add(front)) running.get(running.size() - 1).pause();
    }

    /** The page in front. */
    public Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /** The shown dialog in front, or null. */
    public static Dialog dialog() {
        // The latest one still showing on the page in front: a loading popup may have come and gone
        // after it, and the dialogs of a closed page or of a page below (the main page's popups a
        // second after it opened) are not on the screen.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity owner = activity(shown.get(i).getContext());
            if (shown.get(i).isShowing() && (owner == null || owner.isResumed() && !owner.isFinishing())) return shown.get(i);
        }
        return null;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The texts a person sees in the view, top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The main container's tab of this kind (the main page in front). */
    public <T extends androidx.fragment.app.Fragment> T tab(Class<T> cls) {
        for (androidx.fragment.app.Fragment f : ((cn.net.eldatia.liantigou.economist.container.MainPage) top()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no tab " + cls.getSimpleName() + ": " + screen());
    }

    /** What the screen shows: the page's name and texts, and the dialog's over it. */
    public String screen() {
        StringBuilder s = new StringBuilder();
        Activity top = top();
        if (top != null) s.append("[").append(top.getClass().getSimpleName()).append("] ")
                .append(String.join(" | ", texts(top.getWindow().getDecorView())));
        Dialog d = dialog();
        if (d != null) s.append("\n  [dialog] ").append(String.join(" | ", texts(d.getWindow().getDecorView())));
        return s.toString();
    }

    public void close() {
        for (ActivityController<? extends Activity> c : running) {
            if (!paused.contains(c.get())) c.pause();
            c.stop().destroy();
        }
        paused.clear();
        running.clear();
        backend.stop();
        // The pages' timers (the main page's popups a second after it opens) end with the test.
        rx.schedulers.Schedulers.shutdown();
        rx.schedulers.Schedulers.start();
    }
}
