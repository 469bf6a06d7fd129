/*
 * Shows the time since startTime as mm:ss, refreshed by a Runnable that reposts itself each second
 * on a main-thread Handler and passes the elapsed milliseconds to the listener; cancel stops it
 * and leaves the last time shown.
 */
package cn.net.eldatia.liantigou.economist.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/** A running mm:ss clock of a recording; tells the listener the time gone each second. */
public class RecordTimeTextView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;
    private OnTimeRunningListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is recomputed from startedAt on each tick, so late ticks do not drift:
            // 125300 ms gives 2 minutes and 125300 / 1000 % 60 = 5 seconds, shown as 02:05, and
            // minutes never wrap.
            long gone = SystemClock.uptimeMillis() - startedAt;
            setText(String.format(Locale.CHINA, "%02d:%02d", gone / 60000, gone / 1000 % 60));
            handler.postDelayed(this, 1000);
            if (listener != null) listener.onRunning(gone);
        }
    };

    public RecordTimeTextView(Context context) {
        super(context);
    }

    public RecordTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTime() {
        // Dropping any pending tick first keeps a restart from running two loops; the first tick
        // then runs at once on the caller's thread, which must be the UI thread for setText.
        handler.removeCallbacks(tick);
        startedAt = SystemClock.uptimeMillis();
        tick.run();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public void setOnTimeRunningListener(OnTimeRunningListener listener) {
        this.listener = listener;
    }

    public interface OnTimeRunningListener {
        void onRunning(long millisecond);
    }
}
