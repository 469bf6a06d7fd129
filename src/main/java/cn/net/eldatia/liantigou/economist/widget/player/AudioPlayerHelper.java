/*
 * Drives a StarrySky audio player from one screen's controls. The bind methods store their views
 * and return this, so calls can be chained. bindAudio resets the shown progress, hands the song to
 * the player, pauses it at once, and starts the inner TimerTask. Every 500 ms the TimerTask reads
 * the duration and position from the player and writes them into the seek bar and both labels.
 * Drags on the bar go the other way, as seeks in milliseconds. setAudioDuration and format need no
 * instance, and MediaPlayerHelper also uses format.
 */
package cn.net.eldatia.liantigou.economist.widget.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

import java.util.HashMap;
import java.util.Locale;

/**
 * Ties a StarrySky song to a seek bar and its time labels: the song is loaded paused, the bar and
 * the played time follow playback, and dragging the bar seeks.
 */
public class AudioPlayerHelper {
    /**
     * One main-thread Handler shared by every instance; both the polling loop and the duration
     * result are posted here, so all view writes happen on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private SeekBar seekBar;
    private TextView progressView;
    private TextView maxView;
    private final TimerTask timerTask = new TimerTask();

    public AudioPlayerHelper bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The timer's own setProgress calls arrive with fromUser false, so only real drags
                // seek. The progress is in milliseconds because the timer sets the bar's max to
                // the duration.
                if (fromUser) StarrySky.with().seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return this;
    }

    public AudioPlayerHelper bindProgressView(TextView progressView) {
        this.progressView = progressView;
        return this;
    }

    public AudioPlayerHelper bindMaxView(TextView maxView) {
        this.maxView = maxView;
        return this;
    }

    /** Loads the song, paused at its start, and starts following it. */
    public void bindAudio(SongInfo songInfo) {
        resetUi();
        StarrySky.with().playMusicByInfo(songInfo);
        // Pausing right after the play call leaves the song loaded but not playing.
        StarrySky.with().pauseMusic();
        timerTask.startToUpdateProgress();
    }

    public void resetUi() {
        if (seekBar != null) seekBar.setProgress(0);
        // maxView is left as it is; the timer rewrites it once the player reports a duration.
        if (progressView != null) progressView.setText(format(0));
    }

    public TimerTask getTimerTask() {
        return timerTask;
    }

    /** Fills the view with the length of the audio at the URL, read off the main thread. */
    public static void setAudioDuration(String url, TextView view) {
        // Runs on a new thread because reading metadata from a URL can block; the result comes
        // back through MAIN.
        new Thread(() -> {
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(url, new HashMap<>());
                String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration, a bad number or a failed setDataSource (all
                // RuntimeExceptions) leave duration at 0, so the label reads 00:00.
                duration = durationText == null ? 0 : Long.parseLong(durationText);
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            long ms = duration;
            MAIN.post(() -> view.setText(format(ms)));
        }).start();
    }

    static String format(long ms) {
        // Minutes do not wrap at an hour: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /** Moves the bar and the played time with playback, twice a second. */
    public class TimerTask {
        private final Runnable update = new Runnable() {
            @Override
            public void run() {
                // Both values are in milliseconds. Until the player knows a duration (0 or less),
                // every view keeps its last value, so the bar never gets a max of 0.
                long duration = StarrySky.with().getDuration();
                long position = StarrySky.with().getPlayingPosition();
                if (seekBar != null && duration > 0) {
                    seekBar.setMax((int) duration);
                    seekBar.setProgress((int) position);
                }
                if (progressView != null && duration > 0) progressView.setText(format(position));
                if (maxView != null && duration > 0) maxView.setText(format(duration));
                // Reschedules itself, so the loop keeps running until removeUpdateProgressTask
                // removes it.
                MAIN.postDelayed(this, 500);
            }
        };

        public void startToUpdateProgress() {
            // Removing first keeps a single loop running when bindAudio is called again.
            MAIN.removeCallbacks(update);
            MAIN.postDelayed(update, 500);
        }

        public void removeUpdateProgressTask() {
            MAIN.removeCallbacks(update);
        }
    }
}
