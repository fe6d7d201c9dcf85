package unnamed;

/**
 * A page in the undo history: its title, its URL, its cached body, its refresh delay and sequence.
 */
public final class PendingItem {

    public String value;
    public String key;
    public MapMessage handler;
    public int priority;
    public int index;

    public PendingItem(String value, String key, MapMessage handler) {
        this.value = value;
        this.key = key;
        this.handler = handler;
    }

    public final void clearHandler() {
        handler = null;
    }

    public final boolean hasHandler() {
        return null != handler;
    }
}
