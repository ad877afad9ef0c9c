// Stands in for the maker's lyric library (com.fenvaro.lyriclibrary): the two-line lyric preview.
package com.fenvaro.lyriclibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lyric.LyricListener;
import lyricmodel.LyricLine;

/** The current lyric line and the next one; a tap reports onLyricTap. */
public class TwoLyricView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<LyricLine> lines = new ArrayList<>();
    private int current = -1;
    private LyricListener listener;

    public TwoLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * density);
    }

    public void setLyricList(List<LyricLine> list) {
        lines = list != null ? list : new ArrayList<>();
        current = -1;
        invalidate();
    }

    public void setOnLyricListener(LyricListener listener) {
        this.listener = listener;
    }

    public void updateProgress(int progress, int duration) {
        int index = LyricView.indexAt(lines, progress);
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onLyricTap(!lines.isEmpty());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float line = 22 * density;
        float top = (getHeight() - 2 * line) / 2f + 16 * density;
        if (lines.isEmpty()) {
            paint.setColor(Color.GRAY);
            canvas.drawText("No lyrics", cx, top + line / 2, paint);
            return;
        }
        int first = Math.max(0, current);
        paint.setColor(current >= 0 ? Color.rgb(0xFF, 0x6F, 0x00) : Color.LTGRAY);
        canvas.drawText(lines.get(first).getText(), cx, top, paint);
        if (first + 1 < lines.size()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawText(lines.get(first + 1).getText(), cx, top + line, paint);
        }
    }
}
