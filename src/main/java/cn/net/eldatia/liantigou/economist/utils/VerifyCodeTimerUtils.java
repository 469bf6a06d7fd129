package cn.net.eldatia.liantigou.economist.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown of a "send code" button: after start() the button is disabled for 60 s and shows
 * the seconds left, then it can send again.
 */
public class VerifyCodeTimerUtils {
    private static final long SECONDS = 60;

    private final TextView view;
    private int disabledColor;
    private int enabledColor;

    public VerifyCodeTimerUtils(TextView view) {
        this.view = view;
        this.disabledColor = view.getCurrentTextColor();
        this.enabledColor = view.getCurrentTextColor();
    }

    /** The text colour while counting down, and once it can send again. */
    public VerifyCodeTimerUtils setColor(int disabledColor, int enabledColor) {
        this.disabledColor = disabledColor;
        this.enabledColor = enabledColor;
        return this;
    }

    public void start() {
        view.setEnabled(false);
        view.setTextColor(disabledColor);
        view.setText(SECONDS + "s后重新获取");
        new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                view.setTextColor(enabledColor);
                view.setText("重新获取");
            }
        }.start();
    }
}
