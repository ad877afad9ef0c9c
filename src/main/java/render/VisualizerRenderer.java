package render;

import android.graphics.Canvas;

/** Draws the visualizer's FFT data; the scale multiplies the drawn heights. */
public abstract class VisualizerRenderer {
    protected float scale = 1f;

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** fft is Visualizer's FFT capture (real/imaginary byte pairs); heightScale is the view's. */
    public abstract void render(Canvas canvas, byte[] fft, int width, int height, float heightScale);
}
