/*
 * Builds a new RemoteViews for the home-screen widget on each call to build. The current song and
 * play state come from MusicPlayerHelper, the progress from the running MusicService and the play
 * mode from LyricSettings. Each button gets a PendingIntent that sends MusicService an action made
 * of PREFIX plus a suffix, while the cover opens MainActivity. Without a running service the
 * progress bar shows zero.
 */
package appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import equalizer.music.player.bassboost.R;
import intents.PendingIntentFactory;
import model.Song;

/**
 * Builds the home-screen widget from the running service: song, progress, play state and play
 * mode, and its buttons (sent to the service).
 */
public class WidgetHandler {

    /**
     * Put in front of every action suffix, so the service receives the full prefixed string.
     */
    private static final String PREFIX = "equalizer.music.player.bassboost.";

    public RemoteViews build(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_music);
        Song song = MusicPlayerHelper.getCurrentSong();
        // Without a current song, the title falls back to the app name and the artist line is left
        // blank.
        views.setTextViewText(R.id.widget_title, song != null ? song.getTitle() : context.getString(R.string.app_name));
        views.setTextViewText(R.id.widget_artist, song != null ? song.getArtist() : "");
        MusicService service = MusicService.getInstance();
        long duration = service != null ? service.getDuration() : 0;
        long position = service != null ? service.getPosition() : 0;
        // Progress is scaled to 0 to 1000: 90 s into a 180 s song gives 500. A zero duration, from
        // an idle player or a missing service, gives 0 instead of dividing by zero.
        views.setProgressBar(R.id.widget_progress, 1000, duration > 0 ? (int) (position * 1000 / duration) : 0, false);
        boolean playing = MusicPlayerHelper.isMusicPlaying();
        views.setImageViewResource(R.id.widget_play, playing ? R.drawable.ic_bar_pause : R.drawable.ic_bar_play);
        // Masking with 3 keeps the index within 0 to 3 for the four icons, whatever value playMode
        // holds.
        views.setImageViewResource(R.id.widget_mode, MODE_ICONS[LyricSettings.getInstance().playMode & 3]);
        views.setOnClickPendingIntent(R.id.widget_cover, PendingIntentFactory.createActivityIntent(context, MainActivity.class));
        // While paused the button only starts playback, so a stale widget never pauses by mistake.
        views.setOnClickPendingIntent(R.id.widget_play, servicePendingIntent(context, playing ? "PLAY_ACTION" : "continue_play"));
        views.setOnClickPendingIntent(R.id.widget_prev, servicePendingIntent(context, "PREVIOUS_ACTION"));
        views.setOnClickPendingIntent(R.id.widget_next, servicePendingIntent(context, "NEXT_ACTION"));
        views.setOnClickPendingIntent(R.id.widget_mode, servicePendingIntent(context, "CHANGE_PLAY_MODE"));
        views.setOnClickPendingIntent(R.id.widget_favorite, servicePendingIntent(context, "ADD_TO_FAVORITE"));
        return views;
    }

    /**
     * Ordered to match playMode 0 to 3.
     */
    private static final int[] MODE_ICONS = {R.drawable.mode_list, R.drawable.mode_list_cycle,
            R.drawable.mode_single_cycle, R.drawable.mode_random};

    private static android.app.PendingIntent servicePendingIntent(Context context, String action) {
        return PendingIntentFactory.createServiceIntent(context, MusicService.class, PREFIX + action);
    }
}
