/*
 * Tells the GUI that a page response lies in a pool buffer (kind 13): the markup is the first
 * start + delta bytes (the X_MSPOT_CONTENT_OFFSET fields), or all fallbackLength bytes when those
 * are not given; url is the page that was requested.
 */
package unnamed;

public final class ContentMessage extends BaseTimedWidget {

    public int bufferIndex;
    public int start;
    public int delta;
    public int extra;
    public int fallbackLength;
    public String url;

    public ContentMessage(int bufferIndex, int start, int delta, int extra, int length, String url) {
        super(13);
        this.bufferIndex = bufferIndex;
        this.start = start;
        this.delta = delta;
        this.extra = extra;
        this.fallbackLength = length;
        this.url = url;
    }
}
