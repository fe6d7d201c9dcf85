package unnamed;

public final class ResourceEntry {
    public String title;
    public String url;
    public int flags;
    public int size;
    public LookupTable icon;

    public ResourceEntry(String url, String title, LookupTable icon) {
        this.url = url;
        this.title = title;
        this.icon = icon;
    }
}
