package p8;

/** The sleep timer dialog's result: a time was picked, or the timer was turned off. */
public interface SleepTimeListener {
    void onTimeSet(long millis);

    void onCancel();
}
