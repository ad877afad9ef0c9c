package o4;

import android.app.Activity;
import android.view.View;

import com.fenvaro.marquee.MarqueePrefs;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.view.MarqueeView;

import java.lang.ref.WeakReference;

/** Shows the edge light on the main screen while music plays, as its settings say. */
public final class MarqueeHelper {

    private static WeakReference<MarqueeView> current;

    private MarqueeHelper() {
    }

    /** Applies the saved switch and colours to the view, then runs it while playing. */
    public static void startMarquee(Activity activity, MarqueeView view, boolean playing) {
        if (view == null) {
            return;
        }
        current = new WeakReference<>(view);
        view.setColors(MarqueePrefs.getColors(activity));
        view.setAnimated(MarqueePrefs.animated);
        updateMarquee(activity, view, playing);
    }

    public static void updateMarquee(Activity activity, MarqueeView view, boolean playing) {
        if (view == null) {
            return;
        }
        boolean run = playing && MarqueePrefs.isEnabled(activity);
        view.setVisibility(run ? View.VISIBLE : View.GONE);
        view.setRunning(run);
    }

    /** The drawer item's circle shows the light's colours while it is switched on. */
    public static void attachCircle(Activity activity, MarqueeSmallCircleView circle) {
        if (circle != null) {
            circle.setColors(MarqueePrefs.getColors(activity), MarqueePrefs.isEnabled(activity));
        }
    }

    /** Stops the light that was last started. */
    public static void release() {
        MarqueeView view = current != null ? current.get() : null;
        if (view != null) {
            view.setRunning(false);
        }
        current = null;
    }
}
