package x5;

/** Told by the tempo dialog when the user changes pitch or speed. */
public interface TempoListener {
    void onPitchChange(float pitch);

    void onSpeedChange(float speed);
}
