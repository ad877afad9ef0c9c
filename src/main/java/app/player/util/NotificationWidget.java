/*
 * Owns one playback notification for a BaseMusicService and moves the service in and out of the
 * foreground with it. showPlaying asks the system to start the service with START_FOREGROUND when
 * it is not yet foreground, and the service answers through startForeground. showPaused and update
 * only record the state and call buildNotification, which in turn leads to publishNotification
 * once the builder is filled. The playing, shown and foreground flags tie these paths together:
 * publishNotification uses them to choose between startForeground, detaching and a plain notify,
 * and cancel clears them.
 */
package app.player.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import equalizer.music.player.bassboost.R;
import host.NotificationHost;
import servicebase.BaseMusicService;
import util.NotificationPrefs;

/**
 * The service's playback notification: its channel and id, and the foreground state (foreground
 * while playing, a dismissable notification while paused). Subclasses fill the builder in
 * buildNotification and call publishNotification, possibly later.
 */
public abstract class NotificationWidget {

    public static final String CHANNEL_ID = "music_playback";
    public static final int NOTIFICATION_ID = 1001;
    public static final String START_FOREGROUND = "equalizer.music.player.bassboost.START_FOREGROUND";

    protected BaseMusicService service;
    protected NotificationCompat.Builder builder;
    private final NotificationManager manager;
    /**
     * State given to the last update; publishNotification uses it to choose between foreground and
     * a plain notification.
     */
    private boolean playing;
    /**
     * Set by update and cleared by cancel, so a delayed publishNotification that comes after a
     * cancel shows nothing.
     */
    private boolean shown;
    /**
     * True after a successful startForeground until a stop; it keeps showPlaying from sending
     * START_FOREGROUND again.
     */
    private boolean foreground;

    public NotificationWidget(NotificationHost host) {
        // The host has to be a BaseMusicService; any other NotificationHost throws
        // ClassCastException here.
        service = (BaseMusicService) host;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0; low importance means the notification
        // makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.stat_notify_music)
                .setContentTitle(service.getString(R.string.app_name));
    }

    protected abstract void buildNotification(Context context, NotificationCompat.Builder builder);

    public void update(boolean playing) {
        this.playing = playing;
        shown = true;
        buildNotification(service, builder);
    }

    /** Also keeps the service started and in the foreground while it plays. */
    public void showPlaying() {
        if (!foreground) {
            // The platform can refuse the start with IllegalStateException; the failure is only
            // logged, and the notification is still built below.
            try {
                ContextCompat.startForegroundService(service,
                        new Intent(service, service.getClass()).setAction(START_FOREGROUND));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        update(true);
    }

    public void showPaused() {
        update(false);
    }

    /** Answers START_FOREGROUND: the service goes to the foreground with the current notification. */
    public void startForeground() {
        try {
            // Built from whatever the builder holds now, which may be only the icon and title set
            // in the constructor.
            service.startForeground(NOTIFICATION_ID, builder.build());
            foreground = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The foreground start still happens, as a service started through startForegroundService
        // has to reach the foreground; with notifications turned off it is then removed at once.
        if (!NotificationPrefs.isEnabled(service)) {
            cancel();
        }
    }

    /** Shows the built notification unless it was cancelled since or notifications are off. */
    protected void publishNotification() {
        if (!shown || !NotificationPrefs.isEnabled(service)) {
            return;
        }
        Notification notification = builder.build();
        // While playing, startForeground also posts the notification; if it fails, the code falls
        // through to a plain notify.
        if (playing) {
            try {
                service.startForeground(NOTIFICATION_ID, notification);
                foreground = true;
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else if (foreground) {
            ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH);
            foreground = false;
        }
        manager.notify(NOTIFICATION_ID, notification);
    }

    public void cancel() {
        shown = false;
        foreground = false;
        // REMOVE drops the foreground state and its notification; the cancel that follows clears
        // any copy left detached.
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE);
        manager.cancel(NOTIFICATION_ID);
    }
}
