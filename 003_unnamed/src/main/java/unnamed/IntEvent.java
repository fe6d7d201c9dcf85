package unnamed;

/** Lightweight message carrying a single int value. */
public final class IntEvent extends Message {
    /** Single int value */
    public int value;

    /**
     * Creates an integer event.
     *
     * @param v the integer value
     */
    public IntEvent(int v) {
        value = v;
        type = 3;
    }
}
