package songtask;

import android.content.Context;

import store.ScanSettings;

/**
 * Runs for each song that starts (videos aside): records it in the recently played list
 * (playlist -10000002), which the track list reloads on the music-info broadcast that follows.
 */
public class SongDeleter {

    private final Context context;

    public SongDeleter(Context context) {
        this.context = context;
    }

    public void process(long songId) {
        ScanSettings.addToRecent(context, songId);
    }
}
