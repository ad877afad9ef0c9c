package ff;

import equalizer.music.player.bassboost.R;

/** The dialog styles the base fragments apply to their windows. */
public final class AnimRes {

    public static final int CustomFullscreenDialog = R.style.CustomFullscreenDialog;
    public static final int PopupAnimation = R.style.PopupAnimation;

    private AnimRes() {
    }
}
