/*
 * Holds one process-wide playback speed and pitch: the first getInstance() loads both from
 * SharedPrefs, and each setter stores its value and then pushes the current pair to AudioPlayer.
 * CooApplication must already be created, since its instance is the context used.
 */
package audiosettings;

import android.content.Context;

import com.fenvaro.musicplayer5.CooApplication;

import app.player.util.SharedPrefs;
import audio.AudioPlayer;

/** Playback speed and pitch (1 = normal), kept in SharedPrefs and applied to the player. */
public class SpeedSettings {

    private static SpeedSettings instance;

    public float speed;
    public float pitch;

    public static synchronized SpeedSettings getInstance() {
        if (instance == null) {
            instance = new SpeedSettings();
            Context context = CooApplication.getInstance();
            // Both default to 1 when nothing is stored yet.
            instance.speed = (Float) SharedPrefs.readPref(context, "play_speed", 1f);
            instance.pitch = (Float) SharedPrefs.readPref(context, "play_pitch", 1f);
        }
        return instance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        SharedPrefs.writePref(CooApplication.getInstance(), "play_speed", speed);
        // The player always gets both values together, so changing speed keeps the stored pitch.
        AudioPlayer.getInstance().setSpeedAndPitch(speed, pitch);
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        SharedPrefs.writePref(CooApplication.getInstance(), "play_pitch", pitch);
        AudioPlayer.getInstance().setSpeedAndPitch(speed, pitch);
    }
}
