package bridge;

import bridgeapi.MediaSessionCallback;

/** Holds the running service's audio session id and callback for code outside the service. */
public class PlaybackBridge {

    private static PlaybackBridge instance;

    private int sessionId;
    private MediaSessionCallback callback;

    public static synchronized PlaybackBridge getInstance() {
        if (instance == null) {
            instance = new PlaybackBridge();
        }
        return instance;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setCallback(MediaSessionCallback callback) {
        this.callback = callback;
    }

    /** The service's callback, or null while no service runs. */
    public MediaSessionCallback getCallback() {
        return callback;
    }

    /** Forgets the service (it is being destroyed). */
    public static synchronized void release() {
        instance = null;
    }
}
