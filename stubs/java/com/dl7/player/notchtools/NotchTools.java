// Stand-in for the IjkPlayerView video player library (com.dl7.player): notch/full-screen helper.
package com.dl7.player.notchtools;

import android.app.Activity;

/**
 * Full-screen helper. fullScreenDontUseStatus leaves the window as it is: content stays below
 * the status bar, which is what "don't use the status bar area" asks for.
 */
public final class NotchTools {

    private static final NotchTools INSTANCE = new NotchTools();

    private NotchTools() {
    }

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public void fullScreenDontUseStatus(Activity activity) {
        // Nothing to change: without the notch handling of the real library the page keeps its
        // normal status bar and layout.
    }
}
