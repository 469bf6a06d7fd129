package cn.net.eldatia.liantigou.economist.pdu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The open unit pages, oldest first. */
public class AtyManager {
    private static final AtyManager INSTANCE = new AtyManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The open page of that class, or null. */
    public Activity find(Class<?> cls) {
        for (Activity a : activities) {
            if (a.getClass() == cls && !a.isFinishing()) return a;
        }
        return null;
    }

    /** Closes the pages opened after this one. */
    public void finishAbove(Activity activity) {
        for (int i = activities.indexOf(activity) + 1; i > 0 && i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    public void finishAllActivity() {
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
    }

    /** Closes every page and starts the app again from its launcher page. */
    public void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        finishAllActivity();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
