package model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One media-store entry of the library: a song, or a video entry when the type is 7.
 */
public class Song {

    /** Type of a video entry; songs have type 0. */
    public static final int TYPE_VIDEO = 7;

    private long id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private long artistId;
    private String path;
    private long duration;
    private int type;

    public Song(long id, String title, String artist, String album, long albumId, long artistId,
                String path, long duration, int type) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.artistId = artistId;
        this.path = path;
        this.duration = duration;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getPath() {
        return path;
    }

    /** Duration in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    /** The content uri of the entry in the media store (audio, or video for type 7). */
    public Uri getUri() {
        Uri base = type == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, id);
    }
}
