package queue;

import java.util.List;

import model.Song;

/**
 * The process-wide current play queue.
 */
public class PlayQueueHolder {

    private static final PlayQueueHolder INSTANCE = new PlayQueueHolder();

    private volatile PlayQueue playQueue;

    public static PlayQueueHolder getInstance() {
        return INSTANCE;
    }

    public PlayQueue getPlayQueue() {
        return playQueue;
    }

    public void setPlayQueue(PlayQueue playQueue) {
        this.playQueue = playQueue;
    }

    /** The queue's songs (the live list), or null without a queue. */
    public List<Song> getSongs() {
        PlayQueue queue = playQueue;
        return queue != null ? queue.getSongs() : null;
    }

    /** The current index, or -1 without a queue. */
    public int getPosition() {
        PlayQueue queue = playQueue;
        return queue != null ? queue.getPosition() : -1;
    }

    /** The song at the current index, or null. */
    public Song getCurrentSong() {
        PlayQueue queue = playQueue;
        if (queue == null) {
            return null;
        }
        List<Song> songs = queue.getSongs();
        int position = queue.getPosition();
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }
}
