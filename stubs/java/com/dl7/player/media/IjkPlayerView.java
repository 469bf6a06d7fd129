// Stand-in for the IjkPlayerView video player library (com.dl7.player): a plain view that takes the player calls without rendering video.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A black box with a back arrow (which calls the BackListener), the title and a note that video
 * is not played here. It keeps the source, position and play state it is given; it never goes
 * full screen, so onBackPressed and handleVolumeKey leave those keys to the activity.
 */
public class IjkPlayerView extends FrameLayout {

    /** Called when the player's own back arrow is tapped. */
    public interface BackListener {
        void back();
    }

    private TextView backView;
    private TextView titleView;
    private TextView statusView;
    private BackListener backListener;
    private boolean live;
    private int mediaQuality;
    private int themeColor = Color.WHITE;
    private String videoPath;
    private boolean playing;
    private int position;

    public IjkPlayerView(Context context) {
        super(context);
        build(context);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setBackgroundColor(Color.BLACK);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());

        backView = new TextView(context);
        backView.setText("\u2190");
        backView.setTextColor(themeColor);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backView.setPadding(pad, pad, pad, pad);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.back();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setPadding(pad * 4, pad + pad / 2, pad, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));

        statusView = new TextView(context);
        statusView.setTextColor(Color.LTGRAY);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setGravity(Gravity.CENTER);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        showStatus();
    }

    public IjkPlayerView init() {
        return this;
    }

    public IjkPlayerView isLive(boolean live) {
        this.live = live;
        showStatus();
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        this.mediaQuality = quality;
        return this;
    }

    public IjkPlayerView setThemeColor(int color) {
        this.themeColor = color;
        backView.setTextColor(color);
        return this;
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    /** Forgets the source and position. */
    public void reset() {
        videoPath = null;
        playing = false;
        position = 0;
        showStatus();
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /** Keeps the first non-empty source, preferring the higher qualities listed first. */
    public IjkPlayerView setVideoSource(String mediaSmooth, String mediaMedium, String mediaHigh,
                                        String mediaSuper, String mediaBd) {
        videoPath = null;
        for (String s : new String[]{mediaMedium, mediaHigh, mediaSuper, mediaBd, mediaSmooth}) {
            if (s != null && !s.isEmpty()) {
                videoPath = s;
                break;
            }
        }
        showStatus();
        return this;
    }

    public void start() {
        playing = videoPath != null;
        showStatus();
    }

    public void seekTo(int position) {
        this.position = Math.max(0, position);
    }

    public void configurationChanged(Configuration newConfig) {
        requestLayout();
    }

    /** Volume keys are left to the activity (and so to the system). */
    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /** Never full screen here, so back is left to the activity. */
    public boolean onBackPressed() {
        return false;
    }

    public void onPause() {
        playing = false;
        showStatus();
    }

    public void onDestroy() {
        playing = false;
        backListener = null;
    }

    private void showStatus() {
        if (statusView == null) {
            return;
        }
        String text;
        if (videoPath == null) {
            text = "No video";
        } else {
            text = (live ? "Live video" : "Video") + " is not played in this build"
                    + (playing ? "" : " (paused)");
        }
        statusView.setText(text);
    }
}
