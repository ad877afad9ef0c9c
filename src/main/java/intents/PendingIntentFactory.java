package intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** PendingIntents of the notification and the widget. */
public class PendingIntentFactory {

    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /** A broadcast of the action to this app only (the service's receiver). */
    public static PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, FLAGS);
    }

    /** Opens the activity. */
    public static PendingIntent createActivityIntent(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, FLAGS);
    }

    /** Sends the action to the service, starting it if needed (the widget's buttons). */
    public static PendingIntent createServiceIntent(Context context, Class<?> service, String action) {
        Intent intent = new Intent(context, service).setAction(action);
        return PendingIntent.getService(context, action.hashCode(), intent, FLAGS);
    }
}
