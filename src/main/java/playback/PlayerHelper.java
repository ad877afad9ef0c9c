package playback;

import android.content.Context;

import com.fenvaro.musicplayer5.service.MusicService;

import app.music.session.MusicPlayerHelper;
import model.Song;

/** The player as the A-B repeat dialog sees it: current song, position and seek, over MusicPlayerHelper and MusicService. */
public class PlayerHelper {

    private static final PlayerHelper INSTANCE = new PlayerHelper();

    public static PlayerHelper get(Context context) {
        return INSTANCE;
    }

    public Song getCurrentMedia() {
        return MusicPlayerHelper.getCurrentSong();
    }

    /** Position in ms, 0 without a service. */
    public int getPosition() {
        MusicService service = MusicService.getInstance();
        return service != null ? (int) service.getPosition() : 0;
    }

    public void seekTo(int position) {
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.seekTo(position);
        }
    }
}
