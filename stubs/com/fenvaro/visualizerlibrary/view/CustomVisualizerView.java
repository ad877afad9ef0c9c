// Stands in for the maker's visualizer library (com.fenvaro.visualizerlibrary): the visualizer view.
package com.fenvaro.visualizerlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import render.VisualizerRenderer;

/** Captures the FFT of an audio session with android.media.audiofx.Visualizer and draws it. */
public class CustomVisualizerView extends View {
    private VisualizerRenderer renderer;
    private float scaleHeight = 1f;
    private Visualizer visualizer;
    private int sessionId = -1;
    private byte[] fft;

    public CustomVisualizerView(Context context) {
        this(context, null);
    }

    public CustomVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(VisualizerRenderer renderer) {
        this.renderer = renderer;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    /** Captures the session while enabled; disabled stops and frees the capture. */
    public void setAudioSession(int id, boolean enabled) {
        if (!enabled) {
            release();
            return;
        }
        if (visualizer != null && id == sessionId) {
            return;
        }
        release();
        try {
            visualizer = new Visualizer(id);
            int[] range = Visualizer.getCaptureSizeRange();
            visualizer.setCaptureSize(Math.max(range[0], Math.min(range[1], 256)));
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] data, int samplingRate) {
                    fft = data;
                    postInvalidate();
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
            sessionId = id;
        } catch (Throwable e) {
            // no RECORD_AUDIO permission or no such session: nothing is drawn
            release();
        }
    }

    /** Frees the capture; a later setAudioSession builds a new one. */
    public void release() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
            } catch (Throwable ignored) {
                // already released by the system
            }
            visualizer.release();
            visualizer = null;
        }
        sessionId = -1;
        fft = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null && fft != null) {
            renderer.render(canvas, fft, getWidth(), getHeight(), scaleHeight);
        }
    }
}
