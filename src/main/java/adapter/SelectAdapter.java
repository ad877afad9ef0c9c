/*
 * Abstract multi-select list where subclasses supply an item's id, title and subtitle and receive
 * change reports, while this class draws rows with a check box. The selection lives in
 * selectedIds, and each bind recomputes the check from it, so the set, not the CheckBox, holds the
 * state. A tap toggles the id, redraws that row and calls selectionChanged. getSelected,
 * isAllSelected and toggleSelectAll work by walking the current items against the set, so ids no
 * longer in the list stay in the set but are ignored.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import equalizer.music.player.bassboost.R;

/** Base of the multi-select lists: rows with a check box; the selection is kept by item id. */
public abstract class SelectAdapter<T> extends RecyclerView.Adapter<SelectAdapter.Holder> {

    protected final FragmentActivity activity;
    protected final List<T> items;
    /**
     * Keyed by id, not position, so a selection survives reorders or reloads as long as the ids
     * stay the same.
     */
    protected final Set<Long> selectedIds = new HashSet<>();

    SelectAdapter(FragmentActivity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    abstract long idOf(T item);

    abstract String titleOf(T item);

    abstract String subtitleOf(T item);

    /** Tells the screen that a tap changed the row at position. */
    abstract void selectionChanged(int position);

    public boolean isAllSelected() {
        // Example: 3 items with 3 selected gives true; an empty list gives false. getSelected is
        // rebuilt on each call, a full pass over the list.
        return getItemCount() > 0 && getSelected().size() == getItemCount();
    }

    /** The selected items, in list order. */
    public List<T> getSelected() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            // idOf's long is boxed to Long for the set lookup.
            if (selectedIds.contains(idOf(items.get(i)))) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    /** Selects every row, or clears the selection when every row is already selected. */
    public void toggleSelectAll() {
        // Decided before clearing. Example: 2 of 3 selected gives false, so the set is cleared and
        // all 3 ids added; 3 of 3 gives true, the loop is skipped and the set stays empty.
        boolean all = isAllSelected();
        selectedIds.clear();
        for (int i = 0; !all && i < getItemCount(); i++) {
            selectedIds.add(idOf(items.get(i)));
        }
        // Every check box may change, so all rows are redrawn; selectionChanged is not called for
        // this bulk change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        holder.title.setText(titleOf(item));
        holder.subtitle.setText(subtitleOf(item));
        // Set on every bind because a recycled holder keeps the previous row's check.
        holder.check.setChecked(selectedIds.contains(idOf(item)));
        holder.itemView.setOnClickListener(v -> {
            // Taken at tap time; NO_POSITION means the row is being removed and the tap is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            long id = idOf(items.get(pos));
            // remove returns false when the id was absent, so the id is added instead; one call
            // both tests and toggles.
            if (!selectedIds.remove(id)) {
                selectedIds.add(id);
            }
            // Only this row is redrawn, then the subclass is told which position changed.
            notifyItemChanged(pos);
            selectionChanged(pos);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            check = itemView.findViewById(R.id.cb_select);
        }
    }
}
