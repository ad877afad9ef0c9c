package app.music.session;

/** Told by MediaButtonHelper which command a media button means. */
public interface MediaButtonListener {
    /** Media keys (Bluetooth and other remote controls). */
    void onBluetoothNext();

    void onBluetoothPlayPause();

    void onBluetoothPrevious();

    /** Wired headset hook: one, two or three clicks. */
    void onPlayPause();

    void onNext();

    void onPrevious();
}
