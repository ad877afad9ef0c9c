/*
 * Builds a vertical root with text lines above a row of buttons and adds it to the WindowManager
 * as an overlay. show attaches the root and starts a main-thread loop that runs the given ticker
 * every 300 ms, until dismiss clears the ticker and detaches the root. setTouchable switches the
 * touch flag and the buttons' visibility. Text lines move the window when dragged.
 */
package desktoplyric;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lyricmodel.LyricLine;

/**
 * A window over other apps for the lyric windows: text lines and a row of word buttons. It is
 * dragged by its text and refreshed by its ticker every 300 ms while shown.
 */
public class LyricWindow {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final LinearLayout root;
    private final LinearLayout buttons;
    private Runnable ticker;
    private float downX, downY;
    private int startX, startY;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            // A null ticker ends the loop, because the runnable then stops posting itself.
            if (ticker != null) {
                ticker.run();
                handler.postDelayed(this, 300);
            }
        }
    };

    public LyricWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0x99000000);
        buttons = new LinearLayout(context);
        // Overlays use TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = 200;
        // Sets the initial flags; the root isn't attached yet, so no layout update runs.
        setTouchable(true);
    }

    /** Adds a text line that drags the window. */
    public TextView addLine(int color, float sizeSp) {
        TextView line = new TextView(root.getContext());
        line.setTextColor(color);
        line.setTextSize(sizeSp);
        line.setGravity(Gravity.CENTER);
        line.setOnTouchListener(this::drag);
        // The line goes in before the button row once that row is attached: with one line and the
        // buttons already in the root, the index is 2 − 1 = 1.
        root.addView(line, root.getChildCount() - (buttons.getParent() != null ? 1 : 0));
        return line;
    }

    public TextView addButton(int textRes, View.OnClickListener listener) {
        TextView button = new TextView(root.getContext());
        button.setText(textRes);
        button.setTextColor(0xFFFFFFFF);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(listener);
        buttons.addView(button);
        // The row joins the root with its first button, after any lines already added.
        if (buttons.getParent() == null) {
            root.addView(buttons);
        }
        return button;
    }

    /** A locked window lets touches through and hides its buttons. */
    public void setTouchable(boolean touchable) {
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | (touchable ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        buttons.setVisibility(touchable ? View.VISIBLE : View.GONE);
        // Before show the new flags are only stored; they take effect when the root is added.
        if (root.getParent() != null) {
            windowManager.updateViewLayout(root, params);
        }
    }

    public void show(Runnable ticker) {
        this.ticker = ticker;
        if (root.getParent() == null) {
            windowManager.addView(root, params);
        }
        // Removing the loop first keeps repeated show calls from running two loops at once.
        handler.removeCallbacks(loop);
        handler.post(loop);
    }

    public void dismiss() {
        ticker = null;
        handler.removeCallbacks(loop);
        if (root.getParent() != null) {
            windowManager.removeView(root);
        }
    }

    /** The text of the last line started at the position, or null before the first one. */
    public static String lineAt(List<LyricLine> lyrics, long position) {
        String text = null;
        if (lyrics != null) {
            for (LyricLine line : lyrics) {
                // Lines are read in list order, and the scan stops at the first one that starts
                // later than the position: with lines at 0, 5000 and 9000 ms, position 6000 gives
                // the 5000 line.
                if (line.getTime() > position) {
                    break;
                }
                text = line.getText();
            }
        }
        return text;
    }

    private boolean drag(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = params.x;
            startY = params.y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves the window by the finger's raw offset since the touch went down, added to
            // where the window was at that moment.
            params.x = startX + (int) (event.getRawX() - downX);
            params.y = startY + (int) (event.getRawY() - downY);
            windowManager.updateViewLayout(root, params);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getRawX() - downX) + Math.abs(event.getRawY() - downY) < 10) {
            // Reached when the touch moved under 10 px in x plus y, for example 4 and 5 giving 9,
            // so a tap still clicks even though this listener takes every event.
            v.performClick();
        }
        return true;
    }
}
