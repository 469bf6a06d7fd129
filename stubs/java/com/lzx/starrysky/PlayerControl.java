// Stand-in for the StarrySky audio player library (com.lzx.starrysky): the player, built on android.media.MediaPlayer.
package com.lzx.starrysky;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lzx.starrysky.manager.PlaybackStage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One MediaPlayer for the process. Stages: IDEA (nothing playing, also after a song completes or
 * stops), PLAYING, PAUSE, ERROR. Each change is reported to every added listener on the main
 * thread. All calls are meant for the main thread.
 */
public final class PlayerControl {

    static final PlayerControl INSTANCE = new PlayerControl();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, SongInfo> songs = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    private MediaPlayer player;
    private SongInfo current;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long pendingSeek = -1;
    private String stage = PlaybackStage.IDEA;

    private PlayerControl() {
    }

    /** Adds the song to the list, makes it current and plays it from the start. */
    public void playMusicByInfo(SongInfo info) {
        if (info == null) {
            return;
        }
        songs.put(info.getSongId(), info);
        current = info;
        startFrom(0);
    }

    /** Stops playback and releases the player; the stage becomes IDEA. */
    public void stopMusic() {
        boolean had = player != null;
        release();
        if (had || !PlaybackStage.IDEA.equals(stage)) {
            changeStage(PlaybackStage.IDEA, null);
        }
    }

    /** Pauses when playing. */
    public void pauseMusic() {
        if (player != null && prepared && PlaybackStage.PLAYING.equals(stage)) {
            try {
                player.pause();
            } catch (IllegalStateException ignored) {
            }
            changeStage(PlaybackStage.PAUSE, null);
        } else if (player != null && !prepared) {
            startWhenPrepared = false;
        }
    }

    /** Resumes when paused. */
    public void restoreMusic() {
        if (player != null && prepared && PlaybackStage.PAUSE.equals(stage)) {
            try {
                player.start();
                changeStage(PlaybackStage.PLAYING, null);
            } catch (IllegalStateException e) {
                fail(e.getMessage());
            }
        }
    }

    /**
     * Moves to the position in milliseconds. While IDEA with a current song (for example after it
     * completed), playback starts again from that position.
     */
    public void seekTo(long position) {
        if (PlaybackStage.IDEA.equals(stage) && current != null) {
            if (player != null && prepared) {
                try {
                    player.seekTo((int) position);
                    player.start();
                    changeStage(PlaybackStage.PLAYING, null);
                    return;
                } catch (IllegalStateException ignored) {
                    // start over below
                }
            }
            startFrom(position);
            return;
        }
        if (player == null) {
            return;
        }
        if (prepared) {
            try {
                player.seekTo((int) position);
            } catch (IllegalStateException ignored) {
            }
        } else {
            pendingSeek = position;
        }
    }

    public boolean isPaused() {
        return PlaybackStage.PAUSE.equals(stage);
    }

    public boolean isPlaying() {
        return PlaybackStage.PLAYING.equals(stage);
    }

    public boolean isIdea() {
        return PlaybackStage.IDEA.equals(stage);
    }

    /** Position of the current song in milliseconds, 0 when none is loaded. */
    public long getPlayingPosition() {
        if (player != null && prepared) {
            try {
                return player.getCurrentPosition();
            } catch (IllegalStateException ignored) {
            }
        }
        return 0;
    }

    /** Duration of the current song in milliseconds, 0 when unknown. */
    public long getDuration() {
        if (player != null && prepared) {
            try {
                return Math.max(0, player.getDuration());
            } catch (IllegalStateException ignored) {
            }
        }
        return 0;
    }

    /** Id of the current song, "" when there is none. */
    public String getNowPlayingSongId() {
        return current == null ? "" : current.getSongId();
    }

    /** Drops the song from the list; when it is the current song playback stops. */
    public void removeSongInfo(String songId) {
        songs.remove(songId);
        if (current != null && current.getSongId() != null && current.getSongId().equals(songId)) {
            stopMusic();
            current = null;
        }
    }

    /** Adds a listener under a tag; several listeners may share one tag. */
    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        if (listener != null) {
            listeners.add(new Object[]{listener, tag});
        }
    }

    /** Removes every listener added under the tag. */
    public void removePlayerEventListener(String tag) {
        for (Iterator<Object[]> it = listeners.iterator(); it.hasNext(); ) {
            Object t = it.next()[1];
            if (t == null ? tag == null : t.equals(tag)) {
                it.remove();
            }
        }
    }

    private void startFrom(long position) {
        release();
        final SongInfo song = current;
        if (song == null || song.getSongUrl() == null || song.getSongUrl().isEmpty()) {
            fail("no song url");
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        startWhenPrepared = true;
        pendingSeek = position > 0 ? position : -1;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (player != mp) {
                    return;
                }
                prepared = true;
                try {
                    if (pendingSeek > 0) {
                        p.seekTo((int) pendingSeek);
                    }
                    pendingSeek = -1;
                    if (startWhenPrepared) {
                        p.start();
                        changeStage(PlaybackStage.PLAYING, null);
                    } else {
                        changeStage(PlaybackStage.PAUSE, null);
                    }
                } catch (IllegalStateException e) {
                    fail(e.getMessage());
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (player == mp) {
                    changeStage(PlaybackStage.IDEA, null);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (player == mp) {
                    release();
                    fail("MediaPlayer error " + what + "/" + extra);
                }
                return true;
            }
        });
        try {
            mp.setDataSource(song.getSongUrl());
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            fail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private void release() {
        MediaPlayer mp = player;
        player = null;
        prepared = false;
        pendingSeek = -1;
        if (mp != null) {
            try {
                mp.reset();
            } catch (RuntimeException ignored) {
            }
            try {
                mp.release();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void fail(String message) {
        changeStage(PlaybackStage.ERROR, message);
    }

    private void changeStage(String newStage, String errorMsg) {
        stage = newStage;
        final PlaybackStage report = new PlaybackStage(newStage, current, errorMsg);
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                for (Object[] entry : new ArrayList<>(listeners)) {
                    ((OnPlayerEventListener) entry[0]).onPlaybackStageChange(report);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            main.post(tell);
        }
    }
}
