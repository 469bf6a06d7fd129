package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
    /** For each page opened here: the page that opened it, and the intent it was opened with. */
    private final java.util.Map<Activity, Object[]> openedBy = new java.util.HashMap<>();

    public Host() {
        try {
            backend = new Backend().start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("pdu.server", backend.url());
        // A new install: the framework starts again from nothing.
        Pdu.dp = null;
        Pdu.cmd = null;
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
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
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    returnResult(c.get());
                    c.pause().stop().destroy();
                    running.remove(c);
                    changed = true;
                }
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

    /** The framework's backend calls still on their way. */
    private static int backendCalls() {
        try {
            java.lang.reflect.Field io = Pdu.class.getDeclaredField("io");
            io.setAccessible(true);
            return ((java.util.concurrent.ThreadPoolExecutor) io.get(null)).getActiveCount();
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
            Activity caller = top();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup();
            running.add(c);
            if (caller != null) openedBy.put(c.get(), new Object[]{caller, intent});
        } catch (ClassNotFoundException e) {
            // Outside the app (browser, settings): Android would leave the app here.
        }
    }

    /** A page opened for a result hands it to the page that opened it, as Android does. */
    private void returnResult(Activity finished) {
        Object[] by = openedBy.remove(finished);
        if (by == null || ((Activity) by[0]).isDestroyed()) return;
        try {
            shadowOf((Activity) by[0]).receiveResult((Intent) by[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // opened with startActivity: no result to hand back
        }
    }

    /** The page in front. */
    public Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /** The shown dialog in front, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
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
        for (ActivityController<? extends Activity> c : running) c.pause().stop().destroy();
        running.clear();
        backend.stop();
    }
}
