package app.equalizer.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import equalizer.music.player.bassboost.R;
import host.Host;
import queue.PlayQueueHolder;

/** The list tests' host: MainActivity over the sample library, with list loads run in order. */
final class Screens {

    private Screens() {
    }

    /** Device, service and MainActivity as the app starts them; AsyncTask loads run on the calling thread. */
    static MainActivity main() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Host.device();
        PlayQueueHolder.getInstance().setPlayQueue(null);
        Host.service();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a main-screen tile or button and returns the screen it put on top of main_container. */
    static Fragment open(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        idle();
        return top(main);
    }

    static Fragment top(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The text of rowId in every row the adapter holds, bound as the list would bind it. */
    static List<String> rows(RecyclerView list, int rowId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(rowId)).getText().toString());
        }
        return texts;
    }

    /** The laid-out row view at a position (scrolled into view first). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
