package videoplayer;

import android.content.Context;
import android.content.Intent;

import playback.PlayParams;

/** Gives the launcher that opens the video player screen. */
public class VideoPlayerProvider {
    private final Launcher launcher = new Launcher();

    public Launcher getLauncher() {
        return launcher;
    }

    /** Starts VideoPlayerActivity with the given list and start index. */
    public static class Launcher {
        public void launch(Context context, PlayParams params) {
            context.startActivity(new Intent(context, VideoPlayerActivity.class)
                    .putExtra(VideoPlayerActivity.EXTRA_PARAMS, params));
        }
    }
}
