package bridgeapi;

/** What the service tells PlaybackBridge: now playing, play state, the commands and the broadcast actions. */
public interface MediaSessionCallback {
    String getTitle();

    String getArtist();

    void onSkipNext();

    /** Plays or pauses. */
    void onPlay();

    boolean isPlayingState();

    String getMetaChangedAction();

    String getPlayStateChangedAction();
}
