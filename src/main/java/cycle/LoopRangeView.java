/*
 * Keeps its own copy of each point's marked flag and seek-bar fraction. setPointA and setPointB
 * update that copy and ask for a redraw, and onDraw turns the fractions into x positions across
 * the width inside the padding.
 */
package cycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import equalizer.music.player.bassboost.R;

/** Draws the A and B marks, and the span between them, over the seek bar it lies on. */
public class LoopRangeView extends View {

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spanPaint = new Paint();
    private boolean aMarked;
    private boolean bMarked;
    private float aFraction;
    private float bFraction;

    public LoopRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(getResources().getColor(R.color.cycle_mark));
        // Three density-independent pixels wide, so the marks look the same across screen
        // densities.
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        spanPaint.setColor(getResources().getColor(R.color.cycle_span));
    }

    public void setPointA(boolean marked, float fraction) {
        aMarked = marked;
        aFraction = fraction;
        invalidate();
    }

    public void setPointB(boolean marked, float fraction) {
        bMarked = marked;
        bFraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fractions run across the width inside the padding: with a width of 500 and padding of 20
        // on each side, 0.5 gives x = 20 + 0.5 × 460 = 250.
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float xa = left + aFraction * width;
        float xb = left + bFraction * width;
        if (aMarked && bMarked) {
            // The span fills the middle 30% of the height and is drawn before the marks, so the
            // mark lines sit on top of it.
            canvas.drawRect(xa, getHeight() * 0.35f, xb, getHeight() * 0.65f, spanPaint);
        }
        if (aMarked) {
            canvas.drawLine(xa, 0, xa, getHeight(), markPaint);
        }
        if (bMarked) {
            canvas.drawLine(xb, 0, xb, getHeight(), markPaint);
        }
    }
}
