// Stand-in for the StarrySky audio player library (com.lzx.starrysky): entry point, StarrySky.with() gives the player.
package com.lzx.starrysky;

/** Needs no init: {@link #with()} gives the one process-wide {@link PlayerControl}. */
public final class StarrySky {

    private StarrySky() {
    }

    public static PlayerControl with() {
        return PlayerControl.INSTANCE;
    }
}
