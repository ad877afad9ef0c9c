/*
 * Contract between the floating lyric window and the playback side: FloatingLyricHelper reads the
 * title, lyrics, position and play state from it when refreshing, and forwards its play, next,
 * close and title taps here.
 */
package floatinglyric;

import android.widget.ImageView;

import java.util.List;

import lyricmodel.LyricLine;
import model.Song;

/** What the floating ("slide") lyric window asks of and tells the playback service. */
public interface FloatingLyricCallback {
    long getSongDuration();

    long getCurrentPosition();

    void togglePlayPauseFromLyric();

    void skipTrackByDirectionRemote(boolean next);

    /**
     * The close button calls this first, then the helper dismisses its own window.
     */
    void removeSlide();

    boolean isPlayerActive();

    List<Song> getPlaylistSongs();

    void openMainScreen();

    void onFavoriteClick();

    List<Song> getAllSongs();

    List<Song> getFavoriteSongs();

    List<Song> getQueue();

    List<LyricLine> getLyrics();

    String getCurrentTitle();

    void loadCover(ImageView imageView, long songId, long albumId);

    String getMusicInfoBroadcast();

    String getPlaylistAction();

    String getPlayStateBroadcast();
}
