/*
 * Builds the desktop lyric window once and keeps it, with its lyric line, in static fields that
 * every call shares until dismiss clears them. show wires each button to the MediaActionCallback.
 * It also hands the window a ticker that, on every refresh, puts the lyric line for the play
 * position, or else the song title, into the line and flips the play button's label. Later show
 * calls only change whether the window takes touches.
 */
package desktoplyric;

import android.content.Context;
import android.widget.TextView;

import equalizer.music.player.bassboost.R;
import lyriccallback.MediaActionCallback;
import lyricloader.LyricLoader;

/**
 * The desktop lyric: the current lyric line over other apps with its controls (lock, previous,
 * play/pause, next, text size and colour, close). Locked, it lets touches through.
 */
public class DesktopLyricManager {

    private static final int[] COLORS = {0xFFFFD54F, 0xFF4FC3F7, 0xFFFFFFFF, 0xFF81C784, 0xFFFF8A80};

    private static LyricWindow window;
    private static TextView lyricView;

    /** Loads the song's lyrics (option: the lyric source; only the device's files exist). */
    public static void loadLyrics(Context context, long songId, String title, int option,
                                  LyricLoader.Callback callback) {
        // Only the song id and the callback reach the loader; title and option are not used.
        LyricLoader.load(context, songId, callback);
    }

    public static float getDefaultTextSize() {
        return 20f;
    }

    /** The colours the colour button cycles through. */
    public static int[] getColors() {
        // Returns a copy, so callers can't change the cycle order.
        return COLORS.clone();
    }

    public static void show(Context context, boolean locked, MediaActionCallback callback) {
        if (window == null) {
            window = new LyricWindow(context);
            lyricView = window.addLine(callback.getDesktopLyricColor(), callback.getDesktopLyricSize());
            lyricView.setOnClickListener(v -> callback.openMainActivity());
            window.addButton(R.string.lyric_lock, v -> {
                callback.lockLyric();
                // Locking turns touches off, which also hides the buttons; unlock turns them back
                // on.
                window.setTouchable(false);
            });
            window.addButton(R.string.fenvaro_prev_track, v -> callback.skipTrackByDirection(false));
            TextView play = window.addButton(R.string.fenvaro_play_description, v -> callback.togglePlayPause());
            window.addButton(R.string.fenvaro_next_track, v -> callback.skipTrackByDirection(true));
            window.addButton(R.string.lyric_smaller, v -> resize(callback, -2));
            window.addButton(R.string.lyric_bigger, v -> resize(callback, 2));
            window.addButton(R.string.lyric_color, v -> {
                // Moves to the colour after the current one, wrapping from the last to the first;
                // a colour that is not in the list restarts at the first.
                int next = COLORS[0];
                for (int i = 0; i < COLORS.length; i++) {
                    if (COLORS[i] == callback.getDesktopLyricColor()) {
                        next = COLORS[(i + 1) % COLORS.length];
                    }
                }
                callback.setDesktopLyricColor(next);
                lyricView.setTextColor(next);
            });
            window.addButton(R.string.lyric_close, v -> {
                callback.closeLyric();
                dismiss();
            });
            window.show(() -> {
                String line = LyricWindow.lineAt(callback.getLyrics(), callback.getPlayPosition());
                // Before the first lyric line, or when there are no lyrics, the song title is
                // shown instead.
                if (line == null && callback.getCurrentSong() != null) {
                    line = callback.getCurrentSong().getTitle();
                }
                lyricView.setText(line);
                play.setText(callback.isAudioPlaying() ? R.string.fenvaro_pause_description
                        : R.string.fenvaro_play_description);
            });
        }
        // Runs on every call, so a window that already exists still follows the locked argument.
        window.setTouchable(!locked);
    }

    public static void unlock() {
        if (window != null) {
            window.setTouchable(true);
        }
    }

    public static void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
            lyricView = null;
        }
    }

    private static void resize(MediaActionCallback callback, float step) {
        // Kept between 12 and 40: at 39, a step of 2 gives 41, which is clamped to 40.
        float size = Math.max(12f, Math.min(40f, callback.getDesktopLyricSize() + step));
        callback.setDesktopLyricSize(size);
        lyricView.setTextSize(size);
    }
}
