/*
 * Holds a media item's title, URL and optional attribute table, plus session state and reload
 * interval; clearing the table makes hasBodyTable report false.
 */
package unnamed;

public final class MediaEntry {
	public String url;
	public String title;
	public AttributeTable bodyTable;
	public int sessionState;
	public int reloadInterval;

	public MediaEntry(String thisTitle, String thisUrl, AttributeTable thisBodyTable) {
		title = thisTitle;
		url = thisUrl;
		bodyTable = thisBodyTable;
	}

	public final void clearBodyTable() {
		bodyTable = null;
	}

	public final boolean hasBodyTable() {
		if (null != bodyTable) {
			return true;
		}
		return false;
	}

}
