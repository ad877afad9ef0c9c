package video;

import java.io.Serializable;

/** A video to play: id, content uri and title (the player shows no artist or duration). */
public class MediaItem implements Serializable {
    private long id;
    private String uri;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
    }

    public void setDuration(long duration) {
    }
}
