package unnamed;

public final class MediaEntry {
	public String title;
	public String url;
	public AttributeTable handler;
	public int sequence;
	public int priority;

	public MediaEntry(String thisUrl, String thisTitle, AttributeTable thisHandler) {
		url = thisUrl;
		title = thisTitle;
		handler = thisHandler;
	}

	public final void clearHandler() {
		handler = null;
	}

	public final boolean hasHandler() {
		if (null != handler) {
			return true;
		}
		return false;
	}

}
