package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import appwidget.WidgetHandler;
import equalizer.music.player.bassboost.R;
import hf.ToastUtil;

/** The home-screen widget: its provider, and the updates the service sends it. */
public class WidgetUpdater extends AppWidgetProvider {

    private static WidgetHandler handler;

    /** The service's view builder; without one the widget shows no song. */
    public static void register(WidgetHandler widgetHandler) {
        handler = widgetHandler;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        manager.updateAppWidget(appWidgetIds, (handler != null ? handler : new WidgetHandler()).build(context));
    }

    public static void updateAll(Context context) {
        if (handler == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetUpdater.class));
        if (ids != null && ids.length > 0) {
            manager.updateAppWidget(ids, handler.build(context));
        }
    }

    /** The progress moves with the rest of the views. */
    public static void updateProgress(Context context) {
        updateAll(context);
    }

    /** Asks the launcher to pin the widget, or tells the user how to add it. */
    public static void addWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported()) {
            manager.requestPinAppWidget(new ComponentName(context, WidgetUpdater.class), null, null);
        } else {
            ToastUtil.show(context, R.string.widget_add_hint);
        }
    }
}
