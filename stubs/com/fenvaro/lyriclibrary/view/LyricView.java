// Stands in for the maker's lyric library (com.fenvaro.lyriclibrary): the full lyric view.
package com.fenvaro.lyriclibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import lyric.LyricListener;
import lyricmodel.LyricLine;

/**
 * All lyric lines, the current one highlighted and centred. Dragging scrolls the lines and shows
 * a play mark beside the centre line; tapping the mark plays from that line. Other taps report
 * onLyricTap.
 */
public class LyricView extends View {
    private static final long DRAG_HOLD_MS = 4000;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected List<LyricLine> lines = new ArrayList<>();
    protected int current = -1;
    protected LyricListener listener;
    private final int touchSlop;
    private float offset;
    private float downY;
    private float downOffset;
    private boolean dragging;
    private boolean dragMode;
    private final Runnable endDrag = () -> {
        dragMode = false;
        scrollToCurrent();
    };

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
    }

    public void setLyricList(List<LyricLine> list) {
        lines = list != null ? list : new ArrayList<>();
        current = -1;
        offset = 0;
        invalidate();
    }

    public void setOnPlayClickListener(LyricListener listener) {
        this.listener = listener;
    }

    /** Moves the current line to the one playing at progress ms. */
    public void updateProgress(int progress, int duration) {
        int index = indexAt(lines, progress);
        if (index != current) {
            current = index;
            scrollToCurrent();
        }
    }

    /** The index of the last line starting at or before time, or -1. */
    protected static int indexAt(List<LyricLine> lines, long time) {
        int index = -1;
        for (int i = 0; i < lines.size() && lines.get(i).getTime() <= time; i++) {
            index = i;
        }
        return index;
    }

    private float lineHeight() {
        return 36 * density;
    }

    private void scrollToCurrent() {
        if (!dragMode) {
            offset = Math.max(0, current) * lineHeight();
            invalidate();
        }
    }

    private int centreIndex() {
        return Math.max(0, Math.min(lines.size() - 1, Math.round(offset / lineHeight())));
    }

    private boolean onPlayMark(float x) {
        return x > getWidth() - 48 * density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                if (!lines.isEmpty()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!lines.isEmpty() && (dragging || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    dragMode = true;
                    removeCallbacks(endDrag);
                    float maxOffset = (lines.size() - 1) * lineHeight();
                    offset = Math.max(0, Math.min(maxOffset, downOffset + downY - event.getY()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    postDelayed(endDrag, DRAG_HOLD_MS);
                } else if (dragMode && onPlayMark(event.getX())) {
                    removeCallbacks(endDrag);
                    if (listener != null && listener.onPlayClick(lines.get(centreIndex()).getTime())) {
                        endDrag.run();
                    }
                } else if (listener != null) {
                    listener.onLyricTap(!lines.isEmpty());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endDrag);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (lines.isEmpty()) {
            paint.setColor(Color.GRAY);
            canvas.drawText("No lyrics", cx, cy, paint);
            return;
        }
        int highlight = dragMode ? centreIndex() : current;
        for (int i = 0; i < lines.size(); i++) {
            float y = cy + i * lineHeight() - offset;
            if (y < -lineHeight() || y > getHeight() + lineHeight()) {
                continue;
            }
            paint.setColor(i == highlight ? Color.rgb(0xFF, 0x6F, 0x00) : Color.LTGRAY);
            canvas.drawText(lines.get(i).getText(), cx, y, paint);
        }
        if (dragMode) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(0, cy + 8 * density, getWidth() - 56 * density, cy + 8 * density, paint);
            float x = getWidth() - 36 * density;
            Path play = new Path();
            play.moveTo(x, cy - 4 * density);
            play.lineTo(x + 20 * density, cy + 8 * density);
            play.lineTo(x, cy + 20 * density);
            play.close();
            canvas.drawPath(play, paint);
        }
    }
}
