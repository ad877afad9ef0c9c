package util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints a drawable with one colour. */
public final class TintUtils {

    private TintUtils() {
    }

    /** Returns a tinted copy with the same bounds, or null for a null drawable. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        tinted.setBounds(drawable.getBounds());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
