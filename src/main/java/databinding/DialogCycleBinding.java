/*
 * Looks up the A-B repeat dialog's views once and keeps them as final fields: the seek bar with
 * the LoopRangeView over it, the time texts, the A and B labels and the buttons. inflate builds
 * the layout and may add it to a parent, while bind wraps a layout that is already built. Either
 * way the root must be a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cycle.LoopRangeView;
import equalizer.music.player.bassboost.R;

/** View binding of layout dialog_cycle, written as the view-binding generator would. */
public final class DialogCycleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView closeButton;
    @NonNull
    public final TextView currentText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final LinearLayout firstRow;
    @NonNull
    public final ImageView loopToggleButton;
    @NonNull
    public final TextView markPointButton;
    @NonNull
    public final LoopRangeView rangeView;
    @NonNull
    public final LinearLayout secondRow;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView startLoopButton;
    @NonNull
    public final TextView textA;
    @NonNull
    public final TextView textB;

    /**
     * All lookups happen here, before the binding is handed out, so the public fields are set once
     * and never change.
     */
    private DialogCycleBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        closeButton = rootView.findViewById(R.id.close_button);
        currentText = rootView.findViewById(R.id.current_text);
        durationText = rootView.findViewById(R.id.duration_text);
        firstRow = rootView.findViewById(R.id.first_row);
        loopToggleButton = rootView.findViewById(R.id.loop_toggle_button);
        markPointButton = rootView.findViewById(R.id.mark_point_button);
        rangeView = rootView.findViewById(R.id.range_view);
        secondRow = rootView.findViewById(R.id.second_row);
        seekBar = rootView.findViewById(R.id.seek_bar);
        startLoopButton = rootView.findViewById(R.id.start_loop_button);
        textA = rootView.findViewById(R.id.text_a);
        textB = rootView.findViewById(R.id.text_b);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCycleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout parameters and the inflater never attaches the root;
        // attaching is done below, so both paths end in bind.
        View root = inflater.inflate(R.layout.dialog_cycle, parent, false);
        // When attachToParent is true, parent must be non-null, because the root is added to it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCycleBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when the root isn't a LinearLayout.
        return new DialogCycleBinding((LinearLayout) rootView);
    }
}
