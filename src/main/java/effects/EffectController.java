package effects;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import settings.EffectState;
import settings.VolumeUtil;

/**
 * The player's audio effects: a five-band equalizer (levels in dB), bass boost and virtualizer
 * (0-1000), a preset reverb (0-6, an aux effect on the player) and a volume boost, all on the
 * player's audio session and switched on and off together.
 */
public final class EffectController {
    private static Context context;
    private static MediaPlayer player;
    private static int sessionId = -1;
    private static Equalizer equalizer;
    private static BassBoost bassBoost;
    private static Virtualizer virtualizer;
    private static PresetReverb reverb;
    private static LoudnessEnhancer enhancer;

    private EffectController() {
    }

    /**
     * Binds the effects to the player's audio session and applies the saved values. The service
     * calls it once its MediaPlayer exists, and applyAll() after each new data source (the
     * reverb can only be attached to a player that has one).
     */
    public static synchronized void attach(Context ctx, MediaPlayer mediaPlayer) {
        context = ctx.getApplicationContext();
        player = mediaPlayer;
        applyAll();
    }

    /** (Re)binds to the attached player's current session and re-applies the saved values. */
    public static synchronized void applyAll() {
        if (context == null || player == null) {
            return;
        }
        int id = player.getAudioSessionId();
        if (id != sessionId || equalizer == null) {
            release();
            sessionId = id;
            try {
                equalizer = new Equalizer(0, id);
            } catch (Throwable e) {
                equalizer = null;
            }
            try {
                bassBoost = new BassBoost(0, id);
            } catch (Throwable e) {
                bassBoost = null;
            }
            try {
                virtualizer = new Virtualizer(0, id);
            } catch (Throwable e) {
                virtualizer = null;
            }
            try {
                reverb = new PresetReverb(0, 0);
            } catch (Throwable e) {
                reverb = null;
            }
            try {
                enhancer = new LoudnessEnhancer(id);
            } catch (Throwable e) {
                enhancer = null;
            }
        }
        setBandLevels(VolumeUtil.getBandLevels(context));
        setBassBoost(VolumeUtil.getBassBoost(context));
        setVirtualizer(VolumeUtil.getVirtualizer(context));
        setReverb(VolumeUtil.getReverbPreset(context));
        setVolumeBoost(VolumeUtil.getBoostLevel(context));
        setEnabled(EffectState.getInstance().enabled);
    }

    /** Switches the equalizer, bass boost, virtualizer and reverb on or off. */
    public static synchronized void setEnabled(boolean enabled) {
        try {
            if (equalizer != null) {
                equalizer.setEnabled(enabled);
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(enabled);
            }
            if (virtualizer != null) {
                virtualizer.setEnabled(enabled);
            }
            if (reverb != null) {
                reverb.setEnabled(enabled);
                if (player != null) {
                    player.attachAuxEffect(enabled ? reverb.getId() : 0);
                    player.setAuxEffectSendLevel(enabled ? 1f : 0f);
                }
            }
        } catch (Throwable ignored) {
            // the effect or the player is no longer usable
        }
    }

    /** Sets one band (0-4) to a level in dB (-15..15), clamped to the equalizer's range. */
    public static synchronized void setBandLevel(int band, int levelDb) {
        if (equalizer == null) {
            return;
        }
        try {
            if (band < 0 || band >= equalizer.getNumberOfBands()) {
                return;
            }
            short[] range = equalizer.getBandLevelRange();
            int mb = Math.max(range[0], Math.min(range[1], levelDb * 100));
            equalizer.setBandLevel((short) band, (short) mb);
        } catch (Throwable ignored) {
            // the effect is no longer usable
        }
    }

    /** Sets every band from levels in dB. */
    public static synchronized void setBandLevels(int[] levelsDb) {
        if (levelsDb == null) {
            return;
        }
        for (int i = 0; i < levelsDb.length; i++) {
            setBandLevel(i, levelsDb[i]);
        }
    }

    /** Bass boost strength 0-1000. */
    public static synchronized void setBassBoost(int strength) {
        try {
            if (bassBoost != null && bassBoost.getStrengthSupported()) {
                bassBoost.setStrength((short) Math.max(0, Math.min(1000, strength)));
            }
        } catch (Throwable ignored) {
            // the effect is no longer usable
        }
    }

    /** Virtualizer strength 0-1000. */
    public static synchronized void setVirtualizer(int strength) {
        try {
            if (virtualizer != null && virtualizer.getStrengthSupported()) {
                virtualizer.setStrength((short) Math.max(0, Math.min(1000, strength)));
            }
        } catch (Throwable ignored) {
            // the effect is no longer usable
        }
    }

    /** Reverb preset 0-6: none, small room, medium room, large room, medium hall, large hall, plate. */
    public static synchronized void setReverb(int preset) {
        try {
            if (reverb != null) {
                reverb.setPreset((short) Math.max(0, Math.min(6, preset)));
            }
        } catch (Throwable ignored) {
            // the effect is no longer usable
        }
    }

    /** Volume boost level (0 = off); each level adds 10 mB of loudness gain. */
    public static synchronized void setVolumeBoost(int level) {
        try {
            if (enhancer != null) {
                enhancer.setTargetGain(Math.max(0, level) * 10);
                enhancer.setEnabled(level > 0);
            }
        } catch (Throwable ignored) {
            // the effect is no longer usable
        }
    }

    /** Frees the effects (the player keeps running without them). */
    public static synchronized void release() {
        if (equalizer != null) {
            equalizer.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        if (virtualizer != null) {
            virtualizer.release();
        }
        if (reverb != null) {
            reverb.release();
        }
        if (enhancer != null) {
            enhancer.release();
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        reverb = null;
        enhancer = null;
        sessionId = -1;
    }
}
