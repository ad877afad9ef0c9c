package common;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** Rounded to the nearest pixel, so small sizes such as 0.3dp still give a pixel on dense screens. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
