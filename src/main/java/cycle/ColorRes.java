package cycle;

import equalizer.music.player.bassboost.R;

/** Tints of the A-B repeat dialog's loop button. */
public final class ColorRes {

    public static final int tintActive = R.color.cycle_tint_active;
    public static final int tintInactive = R.color.cycle_tint_inactive;

    private ColorRes() {
    }
}
