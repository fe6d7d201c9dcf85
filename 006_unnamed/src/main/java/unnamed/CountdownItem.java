/*
 * Pairs a widget and index with a countdown that consume decreases.
 */
package unnamed;

public final class CountdownItem {
    public Widget item;
    public int index;
    public int remaining;
    public boolean active;

    public CountdownItem(Widget item, int index, int remaining, boolean active) {
        this.item = item;
        this.index = index;
        this.remaining = remaining;
        this.active = active;
    }

    /**
     * Returns true once remaining reaches zero or below, with no clamping; e.g. remaining 3,
     * consume(5) leaves -2 and returns true.
     */
    public final boolean consume(int amount) {
        boolean expired = false;
        remaining -= amount;
        if (remaining <= 0) {
            expired = true;
        }
        return expired;
    }
}
