/*
 * Builds the media notification for the current song. buildNotification loads the song's artwork
 * with Glide, and the load callback calls showNotification, which fills the inherited builder and
 * publishes it. Nothing is shown when there is no current song, and the notification appears only
 * after the image or the default cover arrives. The action list is cleared and rebuilt each time,
 * with the favorite state, play state and lyric settings read at that moment to choose icons. On
 * the older devices flagged by huaweiLegacy, the favorite and lyrics actions and the media style
 * are left out.
 */
package app.music.session;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import artwork.ArtworkUtil;
import equalizer.music.player.bassboost.R;
import host.NotificationHost;
import intents.PendingIntentFactory;
import model.Song;
import app.player.util.LyricSettings;
import app.player.util.NotificationWidget;

public class MusicNotification extends NotificationWidget {

    // Huawei devices on API 21/22 get a notification without extra actions and media style
    private final boolean huaweiLegacy;

    public MusicNotification(NotificationHost host) {
        super(host);
        int sdk = Build.VERSION.SDK_INT;
        huaweiLegacy = (sdk == Build.VERSION_CODES.LOLLIPOP_MR1 || sdk == Build.VERSION_CODES.LOLLIPOP) && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }

    private void showNotification(String title, String artist, Bitmap albumArt) {
        // Above API 21, swiping the notification away fires the STOP action; on API 21 and below
        // it fires the EXIT action.
        PendingIntent stopExit;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            stopExit = PendingIntentFactory.createActionIntent(service,
                    "equalizer.music.player.bassboost.STOP_ACTION");
        } else {
            stopExit = PendingIntentFactory.createActionIntent(service,
                    "equalizer.music.player.bassboost.EXIT_ACTION");
        }

        builder
                .setSmallIcon(R.drawable.stat_notify_music)
                .setContentIntent(PendingIntentFactory.createActivityIntent(service, MainActivity.class))
                .setDeleteIntent(stopExit)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setColor(ContextCompat.getColor(service, R.color.colorPrimary))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(artist)
                .setLargeIcon(albumArt);
        // NotificationCompat.Builder keeps adding actions across calls, so clearing first stops
        // each refresh from stacking another set.
        builder
                .clearActions();

        if (!huaweiLegacy) {
            builder.addAction(createFavoriteAction());
        }

        builder.addAction(createPreviousAction());
        builder.addAction(createPlayPauseAction());
        builder.addAction(createNextAction());

        if (!huaweiLegacy) {
            builder.addAction(createLyricsAction());
        }

        // With all five actions the order is favorite 0, previous 1, play/pause 2, next 3, lyrics
        // 4, so the compact indices 4, 2, 3 show lyrics, play/pause and next. The style is applied
        // only in that five-action case, which keeps those indices in range.
        if (!huaweiLegacy) {
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(service.getSessionToken())
                    .setShowActionsInCompactView(4, 2, 3)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(PendingIntentFactory.createActionIntent(service,
                            "equalizer.music.player.bassboost.STOP_ACTION")));
        }

        publishNotification();
    }

    /**
     * Chooses between three icons: lyrics off, lyrics on and unlocked, or lyrics on and locked.
     * The intent action is the same in every case.
     */
    private NotificationCompat.Action createLyricsAction() {
        int iconRes = LyricSettings.getInstance().desktopLyricEnabled ?
                (LyricSettings.getInstance().desktopLyricLocked ? R.drawable.notibar_ic_lock : R.drawable.notibar_ic_lrc_selected) :
                R.drawable.notibar_ic_lrc;

        return new NotificationCompat.Action(iconRes, service.getResources().getString(R.string.desktop_lyric),
                PendingIntentFactory.createActionIntent(service, "equalizer.music.player.bassboost.CREATE_LYRICS_WINDOW"));
    }

    /**
     * The icon reflects whether the current song is a favorite at build time, and it changes only
     * when the notification is rebuilt.
     */
    private NotificationCompat.Action createFavoriteAction() {
        int iconRes = MusicPlayerHelper.isCurrentSongFavorite(service) ?
                R.drawable.notibar_ic_favourite_selected : R.drawable.notibar_ic_favourite;

        return new NotificationCompat.Action(iconRes, service.getResources().getString(R.string.favorite),
                PendingIntentFactory.createActionIntent(service,
                        "equalizer.music.player.bassboost.ADD_TO_FAVORITE"));
    }

    private NotificationCompat.Action createNextAction() {
        return new NotificationCompat.Action(R.drawable.ic_next,
                service.getResources().getString(R.string.fenvaro_next_track),
                PendingIntentFactory.createActionIntent(service,
                        "equalizer.music.player.bassboost.NEXT_ACTION"));
    }

    /**
     * Both states send the same PLAY_ACTION intent; only the icon and description follow
     * isMusicPlaying at build time.
     */
    private NotificationCompat.Action createPlayPauseAction() {
        boolean isPlaying = MusicPlayerHelper.isMusicPlaying();
        int iconId = isPlaying ? R.drawable.ic_bar_pause : R.drawable.ic_bar_play;
        String description = isPlaying ? service.getResources().getString(R.string.fenvaro_pause_description) :
                service.getResources().getString(R.string.fenvaro_play_description);

        return new NotificationCompat.Action(iconId, description,
                PendingIntentFactory.createActionIntent(service, "equalizer.music.player.bassboost.PLAY_ACTION"));
    }

    private NotificationCompat.Action createPreviousAction() {
        return new NotificationCompat.Action(R.drawable.ic_prev,
                service.getResources().getString(R.string.fenvaro_prev_track),
                PendingIntentFactory.createActionIntent(service,
                        "equalizer.music.player.bassboost.PREVIOUS_ACTION"));
    }

    /**
     * The builder parameter is not used here; showNotification works on the inherited builder
     * field. currentSong is captured, so the callback shows the song that was current when the
     * load began.
     */
    @Override
    protected void buildNotification(Context context, NotificationCompat.Builder builder) {
        Song currentSong = MusicPlayerHelper.getCurrentSong();
        if (currentSong != null) {
            String artworkUrl = ArtworkUtil.getArtworkPath(service, currentSong.getId(), currentSong.getAlbumId());

            Glide.with(service)
                    .asBitmap()
                    .load(artworkUrl)
                    .error(R.drawable.default_cover)
                    .override(250)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                showNotification(currentSong.getTitle(), currentSong.getArtist(), resource);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A null error drawable, or a non-bitmap one whose cast fails and is
                            // caught, leaves the notification unposted for this attempt.
                            if (errorDrawable != null) {
                                try {
                                    Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                                    showNotification(currentSong.getTitle(), currentSong.getArtist(), bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }
}
