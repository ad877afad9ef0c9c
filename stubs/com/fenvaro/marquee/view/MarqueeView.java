// Stands in for the maker's marquee (edge light) library: the light running round the screen edge.
package com.fenvaro.marquee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/** Draws a band of colours along its edges that turns round while running. */
public class MarqueeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private int[] colors;
    private boolean running;
    private boolean animated = true;
    private float angle;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /** The colours in order round the edge; the first is repeated to close the ring. */
    public void setColors(int[] colors) {
        this.colors = new int[colors.length + 1];
        System.arraycopy(colors, 0, this.colors, 0, colors.length);
        this.colors[colors.length] = colors[0];
        paint.setShader(null);
        invalidate();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setRunning(boolean running) {
        this.running = running;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running || colors == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (paint.getShader() == null) {
            paint.setShader(new SweepGradient(cx, cy, colors, null));
        }
        matrix.setRotate(angle, cx, cy);
        paint.getShader().setLocalMatrix(matrix);
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        if (animated) {
            angle = (angle + 2) % 360;
            postInvalidateOnAnimation();
        }
    }
}
