package unnamed;

public final class ListEntry extends Message {

	public String text;

	public boolean visible;

	public String title;

	public long lastModified;

	public int itemId;

	public ListEntry(final int n) {
		this.itemId = n;
		super.type = 4;
	}
}
