/*
 * Builds one LyricWindow with a title line, a lyric line and play, next and close buttons, each
 * wired to the callback; the lambda handed to window.show re-reads the title, the lyric line at
 * the current position and the play state from the callback. The window sits in a static field, so
 * only one exists at a time until dismiss clears it.
 */
package floatinglyric;

import android.content.Context;
import android.widget.TextView;

import desktoplyric.LyricWindow;
import equalizer.music.player.bassboost.R;

/**
 * The floating ("slide") lyric: song title and current lyric line over other apps, with
 * play/pause, next and close. Tapping the title opens the app.
 */
public class FloatingLyricHelper {

    private static LyricWindow window;

    public static void show(Context context, FloatingLyricCallback callback) {
        // A second call while a window is showing is ignored, so the callback given first stays in
        // use.
        if (window != null) {
            return;
        }
        window = new LyricWindow(context);
        TextView title = window.addLine(0xFFFFFFFF, 14f);
        TextView lyric = window.addLine(0xFFFFD54F, 16f);
        title.setOnClickListener(v -> callback.openMainScreen());
        TextView play = window.addButton(R.string.fenvaro_play_description, v -> callback.togglePlayPauseFromLyric());
        window.addButton(R.string.fenvaro_next_track, v -> callback.skipTrackByDirectionRemote(true));
        window.addButton(R.string.lyric_close, v -> {
            callback.removeSlide();
            dismiss();
        });
        window.show(() -> {
            title.setText(callback.getCurrentTitle());
            lyric.setText(LyricWindow.lineAt(callback.getLyrics(), callback.getCurrentPosition()));
            play.setText(callback.isPlayerActive() ? R.string.fenvaro_pause_description
                    : R.string.fenvaro_play_description);
        });
    }

    public static void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
