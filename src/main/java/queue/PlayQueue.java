package queue;

import java.util.ArrayList;
import java.util.List;

import model.Song;

/**
 * A list of songs to play and the index of the current one. It keeps its own copy of the list.
 */
public class PlayQueue {

    private List<Song> songs;
    private int position;

    public PlayQueue(List<Song> songs, int position) {
        setSongs(songs);
        this.position = position;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs != null ? new ArrayList<>(songs) : new ArrayList<>();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
