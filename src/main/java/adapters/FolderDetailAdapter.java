/*
 * Shows the songs of one folder as rows of title, artist and formatted length, with no click
 * handling. The list can be swapped through setData, which redraws every row.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import equalizer.music.player.bassboost.R;
import model.Song;
import util.TimeFormatter;

/** Songs of one folder in the track filter: title, artist and length. */
public class FolderDetailAdapter extends RecyclerView.Adapter<FolderDetailAdapter.Holder> {

    /**
     * Not final: setData replaces it, and a null list is shown as empty.
     */
    private List<Song> songs;

    public FolderDetailAdapter(List<Song> songs) {
        this.songs = songs;
    }

    public void setData(List<Song> songs) {
        this.songs = songs;
        // A full redraw, since the new list may differ entirely.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_filter_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Song song = songs.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        // The unit is picked from this song's own duration, so each row is formatted on its own.
        holder.duration.setText(TimeFormatter.format(song.getDuration(), TimeFormatter.pickUnit(song.getDuration())));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return songs == null ? 0 : songs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView artist;
        final TextView duration;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tvSongTitle);
            artist = view.findViewById(R.id.tvSongArtist);
            duration = view.findViewById(R.id.tvSongDuration);
        }
    }
}
