/*
 * Crops the largest centred square out of a bitmap and paints it with rounded corners into a new
 * ARGB_8888 bitmap through a clamped BitmapShader.
 */
package app.player.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** Cover art shapes. */
public class BitmapUtil {

    /** A square copy of the bitmap's centre with rounded corners; null gives null. */
    public static Bitmap toCover(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the crop; a 400x300 source gives size 300 and a crop starting at x
        // 50, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius scales with the edge: 300 px gives 25 px.
        float radius = size / 12f;
        new Canvas(out).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        return out;
    }
}
