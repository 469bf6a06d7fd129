// Stand-in for the StarrySky audio player library (com.lzx.starrysky): player state listener.
package com.lzx.starrysky;

import com.lzx.starrysky.manager.PlaybackStage;

/** Told of every change of the player's stage, on the main thread. */
public interface OnPlayerEventListener {
    void onPlaybackStageChange(PlaybackStage stage);
}
