/*
 * Contract the desktop lyric window uses to read playback state, the current song and lyrics and
 * its own size and color settings, and to send play, seek, skip, play-mode, lock and close
 * requests back to the playback side; the three String getters supply the broadcast action names
 * for play state, music info and lyrics.
 */
package lyriccallback;

import java.util.List;

import lyricmodel.LyricLine;
import model.Song;

/** What the desktop lyric window asks of and tells the playback service. */
public interface MediaActionCallback {
    long getTotalDuration();

    long getPlayPosition();

    boolean isAudioPlaying();

    boolean isCurrentSongFavorite();

    /** The player's audio session id. */
    int getSessionId();

    Song getCurrentSong();

    void playList(List<Song> songs, int index);

    /**
     * Position in milliseconds.
     */
    void seek(long ms);

    void togglePlayPause();

    void skipTrackByDirection(boolean next);

    void onPlayModeClick();

    void openMainActivity();

    void rebindAudioEffects(int delayMs);

    int getCurrentIndex();

    int getRepeatMode();

    void notifyPlayState();

    void closeLyric();

    void lockLyric();

    List<LyricLine> getLyrics();

    float getDesktopLyricSize();

    void setDesktopLyricSize(float size);

    int getDesktopLyricColor();

    void setDesktopLyricColor(int color);

    String getPlayStateUpdateAction();

    String getMusicInfoAction();

    String getLyricAction();
}
