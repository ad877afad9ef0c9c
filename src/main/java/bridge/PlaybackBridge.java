package bridge;

import bridgeapi.MediaSessionCallback;

/** Where the running service hands its audio session id and callback; nothing in the app reads them back. */
public class PlaybackBridge {

    private static PlaybackBridge instance;

    public static synchronized PlaybackBridge getInstance() {
        if (instance == null) {
            instance = new PlaybackBridge();
        }
        return instance;
    }

    public void setSessionId(int sessionId) {
    }

    public void setCallback(MediaSessionCallback callback) {
    }

    /** Forgets the service (it is being destroyed). */
    public static synchronized void release() {
        instance = null;
    }
}
