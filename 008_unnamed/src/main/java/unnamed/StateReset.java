package unnamed;

/** Cancellation point for worker threads: throws when the current thread has been interrupted. */
public final class StateReset {
    public static void reset() throws InterruptedException {
        // CLDC has no Thread.interrupted(); a zero sleep throws when an interrupt is pending
        Thread.sleep(0);
    }
}
