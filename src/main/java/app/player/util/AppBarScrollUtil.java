package app.player.util;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Ties a list to its collapsing app bar: the bar opens again when the list comes to rest at its top.
 */
public class AppBarScrollUtil {

    public static void bind(RecyclerView recyclerView, final AppBarLayout appBarLayout) {
        if (recyclerView == null || appBarLayout == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(-1)) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        });
    }
}
