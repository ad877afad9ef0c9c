/*
 * Keeps one shared accelerometer listener that reports shakes to the Callback passed to the latest
 * start. Each reading is compared with the previous one. The callback is asked on every reading
 * whether shaking is on and what threshold applies, so both can change without a restart. start
 * calls stop first, which unregisters, drops the callback and forgets the last reading.
 */
package app.player.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detector on the accelerometer: a change of acceleration between two readings, in tenths
 * of m/s^2, above the callback's threshold counts as a shake (at most one a second).
 */
public class PowerStateMonitor implements SensorEventListener {

    private static PowerStateMonitor instance;

    private SensorManager sensorManager;
    private Callback callback;
    private float lastX, lastY, lastZ;
    /**
     * False after stop, so the first reading after a start only stores a baseline and never fires.
     */
    private boolean hasLast;
    /**
     * elapsedRealtime of the last shake; it starts at zero, so the first shake passes the
     * one-second gap.
     */
    private long lastShake;

    public interface Callback {
        int getThreshold();

        boolean isShakeEnabled();

        void onShake();
    }

    public static synchronized PowerStateMonitor getInstance() {
        if (instance == null) {
            instance = new PowerStateMonitor();
        }
        return instance;
    }

    public void start(Context context, Callback callback) {
        stop();
        this.callback = callback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or an accelerometer nothing is registered and no shake ever
        // fires, though the callback stays set.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensorManager = null;
        callback = null;
        hasLast = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (hasLast && callback != null && callback.isShakeEnabled()) {
            // A jump from (0, 0, 9.8) to (3, 4, 9.8) is a change of 5 m/s^2, which becomes 50 here
            // and fires when the threshold is below 50.
            double change = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY)
                    + (z - lastZ) * (z - lastZ)) * 10;
            long now = SystemClock.elapsedRealtime();
            if (change > callback.getThreshold() && now - lastShake > 1000) {
                lastShake = now;
                callback.onShake();
            }
        }
        // The baseline is updated on every reading, including those with shaking off, so turning
        // shaking on never compares against an old value.
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
