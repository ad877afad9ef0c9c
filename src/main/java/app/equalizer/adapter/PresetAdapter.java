/*
 * Lists EqPreset names and highlights one row, chosen by index, through the row's selected state
 * and the accent text color. setPresets and setSelectedIndex each redraw the whole list. Row taps
 * and edit-icon taps report the holder's position to one listener. selectedIndex is a plain index,
 * and replacing the presets does not reset it.
 */
package app.equalizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.audio.EqPreset;
import equalizer.music.player.bassboost.R;

/** Rows of equalizer presets: a tap applies one, the edit icon opens rename/delete. */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.Holder> {

    public interface OnPresetClickListener {
        void onPresetClick(int position);

        void onPresetEditClick(int position);
    }

    private final Context context;
    /**
     * Starts empty and is never null, since setPresets maps null to an empty list; getItemCount
     * relies on that.
     */
    private List<EqPreset> presets = new ArrayList<>();
    /**
     * -1 highlights no row.
     */
    private int selectedIndex = -1;
    private OnPresetClickListener listener;

    public PresetAdapter(Context context) {
        this.context = context;
    }

    public void setPresets(List<EqPreset> presets) {
        // A non-null list is kept by reference, not copied.
        this.presets = presets != null ? presets : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // All rows are redrawn, so the previous highlight is cleared without tracking which row it
        // was.
        notifyDataSetChanged();
    }

    public void setOnPresetClickListener(OnPresetClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(presets.get(position).getName());
        // Both the selected state and the title color are set on every bind, so a recycled row
        // never keeps an old highlight.
        holder.itemView.setSelected(position == selectedIndex);
        holder.name.setTextColor(context.getResources().getColor(
                position == selectedIndex ? R.color.colorAccent : R.color.colorDark));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when tapped and is not checked, so it can be -1 during a
                // removal.
                listener.onPresetClick(holder.getAdapterPosition());
            }
        });
        holder.edit.setOnClickListener(v -> {
            if (listener != null) {
                // The same position rule applies to the edit icon.
                listener.onPresetEditClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView edit;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_preset_name);
            edit = itemView.findViewById(R.id.iv_preset_edit);
        }
    }
}
