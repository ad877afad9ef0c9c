/*
 * Draws 32 equal-width bars. Each bar is the magnitude of one sampled FFT bin, scaled to the view
 * height and clipped to it.
 */
package render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Vertical bars of the FFT magnitudes, from the bottom of the view. */
public class DefaultRenderer extends VisualizerRenderer {
    private static final int BARS = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultRenderer() {
        paint.setColor(Color.argb(0xB0, 0xFF, 0x6F, 0x00));
    }

    @Override
    public void render(Canvas canvas, byte[] fft, int width, int height, float heightScale) {
        // At least two byte pairs are needed, since the first pair is skipped and bins = length /
        // 2 - 1.
        if (fft == null || fft.length < 4) {
            return;
        }
        int bins = fft.length / 2 - 1;
        float barWidth = width / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            // Bins are sampled evenly from 1 upward. For a 1024-byte capture bins = 511, so bar 0
            // reads bin 1 and bar 31 reads bin 1 + 31 * 511 / 32 = 496.
            int k = 1 + i * bins / BARS;
            float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
            // A magnitude of 128 at both scales 1 fills the whole height; larger results are
            // clamped to the height.
            float bar = Math.min(height, magnitude / 128f * height * scale * heightScale);
            // One pixel is trimmed on each side to leave a gap between bars.
            canvas.drawRect(i * barWidth + 1, height - bar, (i + 1) * barWidth - 1, height, paint);
        }
    }
}
