/*
 * Holds an artist's id, name, song count and album count, fixed at construction and exposed
 * through getters only.
 */
package model;

/**
 * An artist of the library, grouped from the songs.
 */
public class Artist {

    private long id;
    private String name;
    private int songCount;
    /**
     * Set once by the constructor; the class does not derive it from the songs.
     */
    private int albumCount;

    public Artist(long id, String name, int songCount, int albumCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumCount = albumCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }
}
