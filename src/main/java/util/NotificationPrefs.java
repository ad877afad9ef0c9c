package util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the playback notification may be shown: the user has not turned off the app's notifications. */
public class NotificationPrefs {

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
