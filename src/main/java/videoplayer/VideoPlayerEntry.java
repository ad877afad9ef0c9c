package videoplayer;

/** Entry point to the video player. */
public class VideoPlayerEntry {
    private static final VideoPlayerProvider PROVIDER = new VideoPlayerProvider();

    public static VideoPlayerProvider getProvider() {
        return PROVIDER;
    }
}
