/*
 * Finds the theme screen's views once, in the private constructor, and exposes them as final
 * fields. Callers get an instance through inflate, which builds the layout, or through bind, which
 * wraps a layout that is already built. The root must be a LinearLayout, since bind casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import equalizer.music.player.bassboost.R;

/** View binding of activity_theme, written as the view-binding generator would write it. */
public final class ActivityThemeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SwitchCompat autoSwitch;
    @NonNull
    public final LinearLayout btnAuto;
    @NonNull
    public final LinearLayout btnDay;
    @NonNull
    public final LinearLayout btnNight;
    @NonNull
    public final ImageView dayIcon;
    @NonNull
    public final TextView dayText;
    @NonNull
    public final ImageView nightIcon;
    @NonNull
    public final TextView nightText;
    @NonNull
    public final SearchToolbar toolbar;

    /**
     * Each lookup runs once, so the fields keep pointing at the views found when the binding was
     * made.
     */
    private ActivityThemeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        autoSwitch = rootView.findViewById(R.id.auto_switch);
        btnAuto = rootView.findViewById(R.id.btn_auto);
        btnDay = rootView.findViewById(R.id.btn_day);
        btnNight = rootView.findViewById(R.id.btn_night);
        dayIcon = rootView.findViewById(R.id.day_icon);
        dayText = rootView.findViewById(R.id.day_text);
        nightIcon = rootView.findViewById(R.id.night_icon);
        nightText = rootView.findViewById(R.id.night_text);
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityThemeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes have no parent to resolve
        // against, and the caller attaches the root itself.
        return bind(inflater.inflate(R.layout.activity_theme, null, false));
    }

    @NonNull
    public static ActivityThemeBinding bind(@NonNull View rootView) {
        // A root that isn't a LinearLayout throws ClassCastException here.
        return new ActivityThemeBinding((LinearLayout) rootView);
    }
}
