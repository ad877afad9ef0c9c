package control;

import com.fenvaro.musicplayer5.service.MusicService;

/** Seeks the running service's player for the media session and updates the session's position. */
public class PlaybackController {

    private static final PlaybackController INSTANCE = new PlaybackController();

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    public void seekTo(int position) {
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.seekTo(position);
            service.updateMediaSessionState();
        }
    }
}
