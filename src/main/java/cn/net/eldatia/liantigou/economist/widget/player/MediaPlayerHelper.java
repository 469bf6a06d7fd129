/*
 * Runs one android MediaPlayer behind a fixed set of controls. The constructor wires the play
 * button, the optional back and forward 15 s buttons and the seek bar, and each of them acts only
 * once prepared is true. playUrl resets the player and prepares the URL asynchronously. When
 * preparation ends, the listener sets prepared, writes the total time, calls the caller's
 * HelperPreparedListener and starts a 500 ms loop that mirrors the position, duration and play
 * state into the views. stop ends the loop and releases the player.
 */
package cn.net.eldatia.liantigou.economist.widget.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An audio player over android.media.MediaPlayer bound to its controls: play/pause button,
 * optional back and forward 15 s buttons, a seek bar, and the played and total time. playUrl
 * prepares the URL; the prepared listener decides when to start.
 */
public class MediaPlayerHelper {
    private final Handler main = new Handler(Looper.getMainLooper());
    public MediaPlayer mediaPlayer = new MediaPlayer();
    private final SeekBar seekBar;
    private final ImageView playView;
    private final TextView progressView;
    private final TextView maxView;
    /**
     * True only from the prepared callback until the next playUrl or stop. It guards every player
     * call made by the controls and the loop, because MediaPlayer rejects those calls before it is
     * prepared.
     */
    private boolean prepared;
    private HelperPreparedListener preparedListener;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // While the player is not prepared, the loop keeps rescheduling itself but leaves the
            // views alone.
            if (prepared) {
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                progressView.setText(AudioPlayerHelper.format(mediaPlayer.getCurrentPosition()));
                playView.setImageResource(mediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            }
            main.postDelayed(this, 500);
        }
    };

    public MediaPlayerHelper(SeekBar seekBar, ImageView playView, TextView progressView, TextView maxView) {
        // Builds the helper without back and forward buttons; the six-argument constructor skips
        // null views.
        this(seekBar, playView, null, null, progressView, maxView);
    }

    public MediaPlayerHelper(SeekBar seekBar, ImageView playView, ImageView backView, ImageView advanceView,
                             TextView progressView, TextView maxView) {
        this.seekBar = seekBar;
        this.playView = playView;
        this.progressView = progressView;
        this.maxView = maxView;
        playView.setOnClickListener(v -> {
            if (!prepared) return;
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            else mediaPlayer.start();
            // Sets the icon at once instead of waiting up to 500 ms for the loop.
            playView.setImageResource(mediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        });
        if (backView != null) backView.setOnClickListener(v -> seekBy(-15000));
        if (advanceView != null) advanceView.setOnClickListener(v -> seekBy(15000));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The loop's setProgress calls arrive with fromUser false, so only drags seek.
                if (fromUser && prepared) mediaPlayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void seekBy(int ms) {
        if (!prepared) return;
        // The target is clamped to the range 0 to duration. At 5000 ms a back tap seeks to 0, and
        // at 170000 of 180000 ms a forward tap seeks to 180000.
        mediaPlayer.seekTo(Math.max(0, Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + ms)));
    }

    /** Prepares the URL; the prepared listener is told when it can play. */
    public void playUrl(String url) {
        prepared = false;
        try {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // accepted, so a new URL can follow an earlier one.
            mediaPlayer.reset();
            // Set before prepareAsync, so the prepared callback cannot be missed.
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                maxView.setText(AudioPlayerHelper.format(mp.getDuration()));
                // The caller's listener decides whether playback starts; this helper itself starts
                // only on a tap of the play button.
                if (preparedListener != null) preparedListener.onPrepared(mp);
                // Removing before posting keeps a single loop when several URLs are prepared one
                // after another.
                main.removeCallbacks(update);
                main.post(update);
            });
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or a bad player state ends up here; prepared stays false, so the controls
            // do nothing.
            prepared = false;
        }
    }

    public void setHelperPreparedListener(HelperPreparedListener listener) {
        this.preparedListener = listener;
    }

    /** Stops and releases the player. */
    public void stop() {
        main.removeCallbacks(update);
        prepared = false;
        try {
            // stop throws in states where playback was never started; that is ignored so that
            // release still runs.
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        // After release this MediaPlayer cannot be used again.
        mediaPlayer.release();
    }

    public interface HelperPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }
}
