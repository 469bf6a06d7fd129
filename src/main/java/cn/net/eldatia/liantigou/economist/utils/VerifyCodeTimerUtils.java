package cn.net.eldatia.liantigou.economist.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown on a "send code" button: after a code was sent the button is disabled and shows
 * "n秒" for 60 seconds, then takes back its text and becomes usable again.
 */
public class VerifyCodeTimerUtils extends CountDownTimer {
    private final TextView button;
    private final CharSequence text;
    private int runningColor;
    private int doneColor;
    private boolean colored;

    public VerifyCodeTimerUtils(TextView button) {
        super(60_000, 1_000);
        this.button = button;
        this.text = button.getText();
    }

    /** The text colour while counting and after. */
    public VerifyCodeTimerUtils setColor(int runningColor, int doneColor) {
        this.runningColor = runningColor;
        this.doneColor = doneColor;
        this.colored = true;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "秒");
        if (colored) button.setTextColor(runningColor);
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
        if (colored) button.setTextColor(doneColor);
    }
}
