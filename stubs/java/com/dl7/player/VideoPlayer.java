// Stand-in for the IjkPlayerView video player library (com.dl7.player): hands a video URL to the system's video viewer.
package com.dl7.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/** Opens a video URL with whatever app on the device views video; nothing happens for an empty URL. */
public final class VideoPlayer {

    private VideoPlayer() {
    }

    public static void play(Context context, String title, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (title != null && !title.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("VideoPlayer", "no app to play " + url);
            Toast.makeText(context, "No app to play this video", Toast.LENGTH_SHORT).show();
        }
    }
}
