package unnamed;

/**
 * A page in the undo history: its title, its URL, its cached body, its refresh delay and sequence.
 */
public final class PendingItem {

    public String title;
    public String url;
    public MapMessage body;
    public int refreshDelay;
    public int sequence;

    public PendingItem(String title, String url, MapMessage body) {
        this.title = title;
        this.url = url;
        this.body = body;
    }

    public final void clearBody() {
        body = null;
    }

    public final boolean hasBody() {
        return null != body;
    }
}
