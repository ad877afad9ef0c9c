package broadcast;

import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

/**
 * The play-state broadcast other apps listen for ("com.android.music.playstatechanged"): track,
 * artist, playing and the audio session id.
 */
public class StatusBroadcaster {

    public static final String ACTION = "com.android.music.playstatechanged";

    public static void send(Context context, String title, String artist, int sessionId, boolean playing) {
        context.sendBroadcast(build(title, artist, sessionId, playing));
    }

    /** The same broadcast to one package only. */
    public static void sendToPackage(Context context, String pkg, String title, String artist,
                                     int sessionId, boolean playing) {
        context.sendBroadcast(build(title, artist, sessionId, playing).setPackage(pkg));
    }

    private static Intent build(String title, String artist, int sessionId, boolean playing) {
        return new Intent(ACTION)
                .putExtra("track", title)
                .putExtra("artist", artist)
                .putExtra("playing", playing)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
    }
}
