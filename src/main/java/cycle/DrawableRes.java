/*
 * Gathers the A-B repeat dialog's drawable resource ids as constants, so dialog code refers to
 * each by its role rather than by its R name.
 */
package cycle;

import equalizer.music.player.bassboost.R;

/** Drawables of the A-B repeat dialog. */
public final class DrawableRes {

    public static final int seekBarProgress = R.drawable.cycle_seek_progress;
    public static final int roundButton = R.drawable.cycle_round_button;
    public static final int loopOn = R.drawable.cycle_loop_on;
    public static final int loopOff = R.drawable.cycle_loop_off;

    private DrawableRes() {
    }
}
