package unnamed;

/** Content record message. */
public final class ContentRecord extends Message {
    public int recordId;
    public String title;
    public long timestamp;
    public boolean read;
    public String summary;
    public long expiresAt;

    public ContentRecord(int id) {
        this.recordId = id;
        this.type = 4;
    }
}
