package effects;

import android.content.Context;

/** Broadcast actions about the effects; the switch actions carry the boolean extra "enable". */
public final class EffectActions {
    private EffectActions() {
    }

    public static String effectSwitchAction(Context context) {
        return context.getPackageName() + ".EFFECT_SWITCH";
    }

    public static String volumeSwitchAction(Context context) {
        return context.getPackageName() + ".VOLUME_SWITCH";
    }

    public static String reverbResetAction(Context context) {
        return context.getPackageName() + ".REVERB_RESET";
    }
}
