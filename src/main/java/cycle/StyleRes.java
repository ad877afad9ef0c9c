package cycle;

import equalizer.music.player.bassboost.R;

/** Style of the A-B repeat dialog. */
public final class StyleRes {

    public static final int dialogTheme = R.style.CycleDialog;

    private StyleRes() {
    }
}
