package q8;

/** Callbacks of the sleep timer. */
public interface SleepTimerCallback {

    /** The timer ran out. */
    interface Finished {
        void onFinish();
    }
}
