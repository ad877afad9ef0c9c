/*
 * Holds the A-B repeat dialog's message string ids as constants; each is a resource id to resolve
 * through a Context, not the text itself.
 */
package cycle;

import equalizer.music.player.bassboost.R;

/** Messages of the A-B repeat dialog. */
public final class StringRes {

    public static final int errorPointB = R.string.cycle_error_point_b;
    public static final int errorPointOrder = R.string.cycle_error_point_order;
    public static final int loopNotReadyMessage = R.string.cycle_loop_not_ready;
    public static final int loopClearedMessage = R.string.cycle_loop_cleared;

    private StringRes() {
    }
}
