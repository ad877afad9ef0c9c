package utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** Small colour and drawable helpers of the track-filter screens. */
public class DrawableUtils {

    /** Number of decimal digits of n (its sign not counted). */
    public static int numberLength(int n) {
        return String.valueOf(Math.abs((long) n)).length();
    }

    /** Colours for a checkable button: checked and unchecked. */
    public static ColorStateList createColorStateList(int uncheckedColor, int checkedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, uncheckedColor});
    }

    /** Tints the drawable in place. */
    public static void tintDrawable(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
