package playback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import video.MediaItem;

/**
 * What the video player plays: a list and the index to start at. external is true for a list
 * from outside the music queue; otherwise the first video continues from the music position.
 */
public class PlayParams implements Serializable {
    private boolean external;
    private ArrayList<MediaItem> mediaList = new ArrayList<>();
    private int position;

    public boolean isExternal() {
        return external;
    }

    public List<MediaItem> getMediaList() {
        return mediaList;
    }

    public int getPosition() {
        return position;
    }

    public static class Builder {
        private final PlayParams params = new PlayParams();

        public Builder setExternal(boolean external) {
            params.external = external;
            return this;
        }

        public Builder setMediaList(List<MediaItem> list) {
            params.mediaList = new ArrayList<>(list);
            return this;
        }

        public Builder setPosition(int position) {
            params.position = position;
            return this;
        }

        public PlayParams build() {
            return params;
        }
    }
}
