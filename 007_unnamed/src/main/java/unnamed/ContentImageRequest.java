package unnamed;

/**
 * A page response in a pool buffer: where the markup ends (start + size, or the whole length when
 * the response gave no offsets) and the URL it answers.
 */
public final class ContentImageRequest extends BaseBlock {

    public int bufferId;
    public int start;
    public int size;
    public int fallbackLength;
    public String url;

    public ContentImageRequest(int bufferId, int start, int size, int fallbackLength, String url) {
        super(13);
        this.bufferId = bufferId;
        this.start = start;
        this.size = size;
        this.fallbackLength = fallbackLength;
        this.url = url;
    }
}
