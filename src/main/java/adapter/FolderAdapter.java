/*
 * Binds a list of Folder objects into item_music_row rows through TrackListAdapter.Holder, showing
 * the folder name, a line built from song count and path, and a fixed folder image. Row taps and
 * more-button taps go to one OnItemClickListener, each with the holder's position at click time.
 * The list is kept by reference, so changes need a notify from the caller.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import equalizer.music.player.bassboost.R;
import model.Folder;

/**
 * Folder rows: name, path and song count and a more button.
 */
public class FolderAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View view);
    }

    private final FragmentActivity activity;
    private final List<Folder> folders;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public FolderAdapter(FragmentActivity activity, List<Folder> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public TrackListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final TrackListAdapter.Holder holder, int position) {
        Folder folder = folders.get(position);
        // The format string takes the song count first and the path second.
        holder.bind(activity, folder.getName(), activity.getString(R.string.list_folder_info, folder.getCount(), folder.getPath()), false);
        // No artwork lookup for folders: every row shows the same drawable.
        holder.cover.setImageResource(R.drawable.no_folder);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time; a negative NO_POSITION during removal or before
            // layout drops the tap.
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.more.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0) {
                // The tapped more view goes along with the position.
                listener.onMoreClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
