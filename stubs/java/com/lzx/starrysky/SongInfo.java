// Stand-in for the StarrySky audio player library (com.lzx.starrysky): one playable song.
package com.lzx.starrysky;

/** A song known to the player by its id and played from its URL or local path. */
public class SongInfo {

    private String songId = "";
    private String songUrl = "";

    public SongInfo() {
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }
}
