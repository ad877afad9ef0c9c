/*
 * Lists Folder objects for the scan filter: each row has a radio button showing Folder.isSelected,
 * plus name, path and song count. Click listeners are attached once per holder in
 * onCreateViewHolder instead of on each bind; they read the current folders field and the holder's
 * position at tap time. A row tap goes to OnItemClickListener, and taps on the content area or the
 * arrow go to OnItemChildClickListener with the tapped view's id. The adapter never changes
 * selection itself: callers update the Folder and can pass a payload to notifyItemChanged so that
 * only the check is rebound.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.player.util.AdManager;
import equalizer.music.player.bassboost.R;
import model.Folder;
import utils.DrawableUtils;

/** Folders of the track filter: a check for keeping each one, its name, path and song count. */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

    /** A tap on the row (its check): toggles the folder. */
    public interface OnItemClickListener {
        void onItemClick(List<Folder> folders, int position);
    }

    /** A tap on the row's content or its arrow: opens the folder. */
    public interface OnItemChildClickListener {
        void onItemChildClick(int viewId, List<Folder> folders, int position);
    }

    /**
     * Replaced by setData; the click callbacks read this field when tapped, so they always pass
     * the newest list.
     */
    private List<Folder> folders;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;

    public FolderAdapter(List<Folder> folders) {
        this.folders = folders;
    }

    public void setData(List<Folder> folders) {
        this.folders = folders;
        // The whole list is redrawn since the new list may differ in size and order.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_filter_folder, parent, false);
        Holder holder = new Holder(view);
        // The tint is built from the skin radio color and the theme color from AdManager;
        // DrawableUtils decides which state each color serves.
        holder.check.setButtonTintList(DrawableUtils.createColorStateList(
                parent.getResources().getColor(R.color.skin_permission_radio), AdManager.getThemeColor(parent.getContext())));
        // Set once per holder; because holders are recycled across positions, the position is read
        // at tap time and NO_POSITION is skipped.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(folders, position);
            }
        });
        // One listener serves both child views; v.getId() tells the callback which one was tapped.
        View.OnClickListener childClick = v -> {
            int position = holder.getAdapterPosition();
            if (childClickListener != null && position != RecyclerView.NO_POSITION) {
                childClickListener.onItemChildClick(v.getId(), folders, position);
            }
        };
        holder.content.setOnClickListener(childClick);
        holder.into.setOnClickListener(childClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind; any payload rebinds just the check. Example:
        // notifyItemChanged(3, payload) updates only row 3's radio button.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.check.setChecked(folders.get(position).isSelected());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only data is set here; click handling was attached when the holder was created.
        Folder folder = folders.get(position);
        holder.check.setChecked(folder.isSelected());
        holder.name.setText(folder.getName());
        holder.path.setText(folder.getPath());
        holder.count.setText(holder.itemView.getResources().getString(R.string.scan_folder_count, folder.getCount()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return folders == null ? 0 : folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RadioButton check;
        final View content;
        final View into;
        final TextView name;
        final TextView path;
        final TextView count;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.rbFolderCheck);
            content = view.findViewById(R.id.layoutItemContent);
            into = view.findViewById(R.id.ivFolderInto);
            name = view.findViewById(R.id.tvFolderName);
            path = view.findViewById(R.id.tvFolderPath);
            count = view.findViewById(R.id.tvFolderCount);
        }
    }
}
