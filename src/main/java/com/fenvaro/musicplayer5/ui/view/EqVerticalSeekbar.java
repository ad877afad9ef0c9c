/*
 * Keeps an integer progress in 0..max and maps it to and from a vertical track whose bottom is 0.
 * Touch moves and setProgress() both go through update(), which clamps, tells the listener whether
 * the user caused it, and redraws. onDraw places the thumb from the same track bounds the touch
 * math uses, and draws whatever label setValue() last gave.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical seek bar (bottom = 0, top = max, max from android:max) with a value label drawn
 * above the track. Touches while disabled report onTouchWhenDisabled.
 */
public class EqVerticalSeekbar extends View {

    public interface OnProgressChangedListener {
        void onTouchWhenDisabled();

        void onStopTrackingTouch(EqVerticalSeekbar seekBar);

        void onProgressChanged(EqVerticalSeekbar seekBar, int progress, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int max;
    private int progress;
    private String value = "";
    private OnProgressChangedListener listener;

    public EqVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // A max below 1 is raised to 1, so the divisions by max in onDraw never divide by zero;
        // without android:max it is 1000.
        max = Math.max(1, a.getInt(0, 1000));
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    /** Sets the listener and reports the current progress to it once, so its label shows. */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    /** The label text drawn above the track. */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private void update(int newProgress, boolean fromUser) {
        // Clamps into 0..max before the listener sees it, e.g. 1200 with max 1000 becomes 1000.
        progress = Math.max(0, Math.min(max, newProgress));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    /**
     * The track starts 24dp below the top padding, leaving room for the label drawn at 14dp.
     */
    private float trackTop() {
        return getPaddingTop() + 24 * density;
    }

    private float trackBottom() {
        return getHeight() - getPaddingBottom() - 8 * density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar still consumes every touch, but reports only the down, so the listener
        // reacts once per gesture.
        if (!isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onTouchWhenDisabled();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the vertical drag; the case falls through
                // so the down point also sets progress.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE: {
                float span = Math.max(1f, trackBottom() - trackTop());
                // Example at density 1, no padding, height 224: track 24..216, span 192; a touch
                // at y=120 gives (216-120)/192 = 0.5, so progress 500 with max 1000. Touches above
                // or below the track clamp to max or 0.
                float fraction = (trackBottom() - event.getY()) / span;
                int newProgress = Math.round(Math.max(0f, Math.min(1f, fraction)) * max);
                // The listener hears from touches only when the value really changes.
                if (newProgress != progress) {
                    update(newProgress, true);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float top = trackTop();
        float bottom = trackBottom();
        // The inverse of the touch mapping: progress 0 sits at the bottom, max at the top.
        float y = bottom - (bottom - top) * progress / max;
        // Accent and label turn grey while disabled, which is why setEnabled() invalidates.
        int accent = isEnabled() ? Color.rgb(0xFF, 0x6F, 0x00) : Color.GRAY;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(4 * density);
        canvas.drawLine(cx, top, cx, bottom, paint);
        paint.setColor(accent);
        canvas.drawLine(cx, y, cx, bottom, paint);
        canvas.drawCircle(cx, y, 8 * density, paint);
        paint.setColor(isEnabled() ? Color.DKGRAY : Color.GRAY);
        canvas.drawText(value, cx, getPaddingTop() + 14 * density, paint);
    }
}
