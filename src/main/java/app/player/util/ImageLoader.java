package app.player.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a cover (path or uri) into an image view with Glide, showing the placeholder while loading
 * and when there is none.
 */
public class ImageLoader {

    /** size is the target edge in dp. */
    public static void load(Context context, String path, int placeholderRes, int size, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        int px = Math.round(size * context.getResources().getDisplayMetrics().density);
        Glide.with(context)
                .load(path)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .override(px, px)
                .centerCrop()
                .into(imageView);
    }
}
