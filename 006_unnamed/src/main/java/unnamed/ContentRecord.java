package unnamed;

/**
 * Request to the downloader thread: open a stream (1), stop (2), set the next poll time (4) or
 * fetch a page (6).
 */
public final class ContentRecord extends Message {
    public int action;
    public String url;
    public long timestamp;
    public boolean resume;
    public String sideUrl;
    public long startPosition;

    public ContentRecord(int action) {
        this.action = action;
        this.type = 4;
    }
}
