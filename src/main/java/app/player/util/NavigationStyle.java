package app.player.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.navigation.NavigationView;

import equalizer.music.player.bassboost.R;

/** The drawer's look: its width, readable item text on the page colour, and no shadow. */
public final class NavigationStyle {

    private NavigationStyle() {
    }

    /** Four fifths of the screen wide; the menu list gets the page colour behind it. */
    public static void apply(Activity activity, NavigationView navigationView) {
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        params.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        navigationView.setLayoutParams(params);
        navigationView.setItemTextColor(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.list_title)));
        View menuList = navigationView.getChildAt(0);
        if (menuList != null) {
            menuList.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_container));
        }
    }

    public static void removeShadow(NavigationView navigationView) {
        ViewCompat.setElevation(navigationView, 0);
    }
}
