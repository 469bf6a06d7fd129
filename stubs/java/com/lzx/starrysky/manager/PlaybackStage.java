// Stand-in for the StarrySky audio player library (com.lzx.starrysky): a player stage report.
package com.lzx.starrysky.manager;

import com.lzx.starrysky.SongInfo;

/** A stage report: getStage() is one of IDEA, PLAYING, PAUSE, ERROR. */
public class PlaybackStage {

    public static final String IDEA = "IDEA";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String ERROR = "ERROR";

    private final String stage;
    private final SongInfo songInfo;
    private final String errorMsg;

    public PlaybackStage(String stage, SongInfo songInfo, String errorMsg) {
        this.stage = stage;
        this.songInfo = songInfo;
        this.errorMsg = errorMsg;
    }

    public String getStage() {
        return stage;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
