/*
 * Holds an album's id, title, artist and song count exactly as given to the constructor, with
 * getters only, so the values stay fixed.
 */
package model;

/**
 * An album of the library, grouped from its songs.
 */
public class Album {

    private long id;
    private String title;
    private String artist;
    /**
     * Stored as passed; nothing here checks it against the album's actual songs.
     */
    private int songCount;

    public Album(long id, String title, String artist, int songCount) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Same as getTitle. */
    public String getName() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public int getSongCount() {
        return songCount;
    }
}
