// Stands in for the maker's marquee (edge light) library: the small preview of the light's colours.
package com.fenvaro.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/** A small ring in the light's colours while it is on, a grey ring while it is off. */
public class MarqueeSmallCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {Color.GRAY, Color.GRAY};
    private boolean on;

    public MarqueeSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors, boolean on) {
        this.colors = new int[colors.length + 1];
        System.arraycopy(colors, 0, this.colors, 0, colors.length);
        this.colors[colors.length] = colors[0];
        this.on = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (on) {
            paint.setShader(new SweepGradient(cx, cy, colors, null));
        } else {
            paint.setShader(null);
            paint.setColor(Color.GRAY);
        }
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - paint.getStrokeWidth(), paint);
    }
}
