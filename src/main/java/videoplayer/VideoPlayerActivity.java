/*
 * Plays the list of videos from the launching intent in one VideoView that fills the screen,
 * starting at a clamped index, moving to the next item as each one completes and closing after the
 * last. If music is playing it is paused first, and for a list that is not external the music
 * position becomes the start offset of the first video.
 */
package videoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenvaro.musicplayer5.service.MusicService;

import java.util.List;

import app.music.session.MusicPlayerHelper;
import playback.PlayParams;
import video.MediaItem;

/** Plays a list of videos full screen, one after another; music playback pauses meanwhile. */
public class VideoPlayerActivity extends Activity {
    static final String EXTRA_PARAMS = "play_params";
    private VideoView videoView;
    private List<MediaItem> items;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayParams params = (PlayParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        // A missing extra or an empty list closes the screen at once; videoView then stays null,
        // which onPause checks.
        if (params == null || params.getMediaList().isEmpty()) {
            finish();
            return;
        }
        items = params.getMediaList();
        // Clamps the requested position into 0..size-1: position 7 with 3 items gives 2, and -1
        // gives 0.
        index = Math.max(0, Math.min(items.size() - 1, params.getPosition()));
        int startMs = 0;
        if (MusicPlayerHelper.isMusicPlaying()) {
            if (!params.isExternal()) {
                startMs = (int) MusicService.getInstance().getPosition();
            }
            MusicService.getInstance().pausePlayback();
        }
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> {
            if (index + 1 < items.size()) {
                play(index + 1, 0);
            } else {
                finish();
            }
        });
        setContentView(videoView);
        play(index, startMs);
    }

    private void play(int i, int startMs) {
        index = i;
        setTitle(items.get(i).getTitle());
        videoView.setVideoURI(Uri.parse(items.get(i).getUri()));
        if (startMs > 0) {
            videoView.seekTo(startMs);
        }
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }
}
