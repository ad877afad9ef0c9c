/*
 * Shows the sleep timer choices as a vertical list of text rows inside an AlertDialog. When
 * SleepTimer reports time left, the list opens with a time-left row and a turn-off row; turn-off
 * cancels the timer and calls listener.onCancel. One row per preset follows. A preset pick only
 * reports milliseconds to the listener and does not start the timer; start hands a duration to
 * SleepTimer directly.
 */
package m8;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import equalizer.music.player.bassboost.R;
import hf.DurationFormat;
import p8.SleepTimeListener;
import q8.SleepTimerCallback;
import timer.SleepTimer;

/** The sleep timer dialog: pick minutes, or turn a running timer off. */
public class SleepTimerDialog {

    /**
     * Preset lengths in minutes, one row each in this order. A pick of 45 reports 45 * 60000 =
     * 2700000 ms.
     */
    private static final int[] MINUTES = {10, 20, 30, 45, 60, 90};

    /** The colours are resources: background, item text, time-left text, "turn off" text. */
    public static void show(Context context, int bgColor, int titleColor, int subtitleColor,
                            int accentColor, SleepTimeListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ContextCompat.getColor(context, bgColor));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.sleep_timer)
                .setView(layout)
                .create();
        // Converts 16 dp of padding to pixels, for example 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        long left = SleepTimer.getTimeLeft();
        // The time-left row gets no click listener, so it only informs; the two rows show only
        // while a timer is running.
        if (left > 0) {
            addItem(layout, pad, context.getString(R.string.sleep_timer_left,
                    DurationFormat.format(left)), ContextCompat.getColor(context, subtitleColor));
            addItem(layout, pad, context.getString(R.string.sleep_timer_off),
                    ContextCompat.getColor(context, accentColor)).setOnClickListener(v -> {
                SleepTimer.cancel(context);
                listener.onCancel();
                dialog.dismiss();
            });
        }
        for (int minutes : MINUTES) {
            addItem(layout, pad, context.getString(R.string.sleep_timer_minutes, minutes),
                    ContextCompat.getColor(context, titleColor)).setOnClickListener(v -> {
                listener.onTimeSet(minutes * 60000L);
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    public static void start(Context context, long millis, SleepTimerCallback.Finished finished) {
        SleepTimer.start(context, millis, finished);
    }

    /**
     * Returns the added row so the caller can attach a click listener. Every row gets the same
     * padding on all four sides and 16-unit text.
     */
    private static TextView addItem(LinearLayout layout, int pad, String text, int color) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(16);
        item.setPadding(pad, pad, pad, pad);
        layout.addView(item);
        return item;
    }
}
