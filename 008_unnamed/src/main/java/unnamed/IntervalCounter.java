package unnamed;

/**
 * Counts elapsed intervals since start; each poll advances the count
 * by at most one once the interval has passed.
 */
public final class IntervalCounter {

    private long startTime = 0;
    private int intervalMillis = 0;
    private int count = 0;

    public final void start(final int intervalMillis) {
        this.startTime = System.currentTimeMillis(); // initiate timing
        this.intervalMillis = intervalMillis;
        this.count = 0; // initialize counter
    }

    public final int poll() {
        if (this.intervalMillis <= 0) return 0;
        if (System.currentTimeMillis() - this.startTime > this.intervalMillis) {
            this.count++;
            this.startTime = System.currentTimeMillis();
        }
        return this.count;
    }
}
