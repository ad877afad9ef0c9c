/*
 * Mirrors the music stream volume as a float percent: it reads the stream at construction and
 * after each key step, and writes it back when the user drags. onDraw fills the bar up to that
 * percent and can print the value, with the bar ending 48dp early to leave room for the text.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/** A horizontal bar for the music stream volume (0-100 %); dragging it or the keys set the volume. */
public class VolumeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AudioManager audioManager;
    private final float density;
    private boolean showFloatValue;
    /**
     * 0..100, kept as a float so a stream index that is not a whole percent keeps its exact share.
     */
    private float percent;

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        readStreamVolume();
    }

    /** Whether the value is drawn as text (one decimal) beside the bar. */
    public void setShowFloatValue(boolean showFloatValue) {
        this.showFloatValue = showFloatValue;
        invalidate();
    }

    /** Shows a volume in percent; fromUser also sets the music stream to it. */
    public void setVolumeProgress(int percent, boolean fromUser) {
        // Clamped first, so both the stream write and the drawing stay in range.
        this.percent = Math.max(0, Math.min(100, percent));
        if (fromUser) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Converts percent to a stream index: with max 15, 50 % gives 7.5, rounded to 8. Flags
            // 0 means no system volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(this.percent * max / 100f), 0);
        }
        invalidate();
    }

    /** One volume step up or down on the music stream. */
    public void adjustVolume(boolean up) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        // Rereads the stream rather than computing the step, since the system decides how far one
        // step goes and where it stops.
        readStreamVolume();
        invalidate();
    }

    private void readStreamVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A max of 0 gives 0 instead of dividing by zero; volume 8 of 15 gives about 53.33.
        percent = max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max : 0;
    }

    private float barRight() {
        // Shared by touch and drawing so a touch lands where the thumb is drawn.
        return getWidth() - getPaddingRight() - (showFloatValue ? 48 * density : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float left = getPaddingLeft();
            // Example: left 0 and barRight 200, a touch at x=50 gives 0.25, so 25 %; touches past
            // either end clamp to 0 or 100.
            float fraction = (event.getX() - left) / Math.max(1f, barRight() - left);
            setVolumeProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * 100), true);
        }
        // Every event is consumed, including up, so the whole gesture stays with this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = getPaddingLeft();
        float right = barRight();
        float x = left + (right - left) * percent / 100f;
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(Color.rgb(0xFF, 0x6F, 0x00));
        canvas.drawLine(left, cy, x, cy, paint);
        canvas.drawCircle(x, cy, 8 * density, paint);
        if (showFloatValue) {
            paint.setColor(Color.DKGRAY);
            // One decimal, so 53.33 prints as 53.3.
            canvas.drawText(String.format(Locale.US, "%.1f", percent), right + 8 * density, cy + 4 * density, paint);
        }
    }
}
