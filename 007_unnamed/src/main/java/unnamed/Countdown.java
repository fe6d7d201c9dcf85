package unnamed;

/**
 * A delay in milliseconds after which the scheduler calls back its widget.
 */
public final class Countdown {

    public Widget item;
    public int remaining;
    public boolean repeat;

    public Countdown(Widget item, int index, int remaining, boolean repeat) {
        this.item = item;
        this.remaining = remaining;
        this.repeat = repeat;
    }

    // counts down, true once the time is up
    public final boolean consume(int ms) {
        remaining -= ms;
        return remaining <= 0;
    }
}
