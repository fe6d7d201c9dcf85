/*
 * Parses a bracketed text block into a named catalog and writes it back in the same layout. The
 * reading constructor expects an opening "[name]" line, then property entries read by
 * PropertyEntry.parse, then rows whose lines start with a letter, and finally a matching "[/name]"
 * line; anything else raises IOException. The getters look keys up among the entries in items,
 * which mergeFrom can extend with entries from a later message.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Catalog {

	public final String name;
	/**
	 * Not final because mergeFrom replaces it with a longer array.
	 */
	public PropertyEntry[] items;
	/**
	 * One String array per row, fields in read order; the first field of each parsed row is
	 * interned so equal values share one instance.
	 */
	public final String[][] sections;


	public Catalog(String n, PropertyEntry[] i, String[][] s) {
		name = n;
		items = i;
		sections = s;
	}

	public Catalog(LineReader lr) throws IOException {
		// read open bracket

		if (!readOpenBracket(lr)) throw new IOException("Catalog expected '[name]':" + lr.readLine());
		// readOpenBracket only peeks, so this reads that same line; "[CATALOG]" yields the name
		// "CATALOG".
		String s1 = lr.readLine();
		name = s1.substring(1, s1.length()-1);
		System.out.println("Catalog " + name);

		items = PropertyEntry.parse(lr);

		Vector sects = new Vector();
		
		// Rows continue while the next line starts with a letter, so the closing "[/name]" line or
		// an empty line ends them.
		while (startsWithLetter(lr.peekLine())) {
			Vector elements = new Vector();
			// Each read returns one field; the row ends at the field after which lastWasLf reports
			// a line feed.
			do {
				String s2 = lr.readLine();
				if (elements.size()==0) s2 = s2.intern();
				elements.addElement(s2);
			} while (!lr.lastWasLf());
			String[] sections_i = new String[elements.size()];
			elements.copyInto(sections_i);
			sects.addElement(sections_i);
		}

		sections = new String[sects.size()][];
		for (int i=0; i<sections.length; i++) {
			sections[i] = (String[]) sects.elementAt(i);
		}

		// End of catalog, e.g. [/CATALOG]

		if ((!(
					((s1 = lr.readLine()).startsWith("[/"))
					&&
					(s1.endsWith("]"))
					&&
					(s1.regionMatches(false, 2, name, 0, name.length()))
					&&
					(lr.lastWasLf())
			))) {
			throw new IOException("Catalog expected '[/" + name + "]' but got " + s1);
		}
	}

	/**
	 * True when the next line, which stays unread, is bracketed like "[name]" and ended with a
	 * line feed.
	 */
	public static boolean readOpenBracket(LineReader lr) throws IOException {
		String s;
		if (!(
				(  (s = lr.peekLine()).startsWith("["))
				&& (s.endsWith("]"))
				&& (lr.lastWasLf())
		)) {
			return false;
		}
		return true;
	}

	private static boolean startsWithLetter(String s) {
		if ((s.length() > 0) && (CharClass.isLetter(s.charAt(0)))) return true;
		return false;
	}

	/**
	 * Replaces the text after the first "CATALOG=" up to the next '&' or the end with the escaped
	 * name, e.g. "a?CATALOG=old&x=1" becomes "a?CATALOG=TOP&x=1" for name "TOP"; without the key
	 * it raises IOException.
	 */
	public final String getCatalogUrl(String url) throws IOException {
		int i = -1;
		if ( (i = url.indexOf("CATALOG=")) == -1) {
			throw new IOException("Catalog.getCatalogUrl has misformed url: " + url);
		}
		int j;
		int k = i + "CATALOG=".length();
		if ((j = url.indexOf("&", k)) == -1) j = url.length();	
		return url.substring(0, k) + UrlParams.escape(name) + url.substring(j, url.length());
	}

	public static Catalog parse(String catalogResponseMessage) throws Exception {
		
		return new Catalog(new LineReader(new ByteArrayInputStream(catalogResponseMessage.getBytes("UTF-8"))));
	}

	public final void mergeFrom(String msg) throws Exception {
		// The message holds bare property entries with no brackets or rows; they are appended
		// after the current items and duplicates are kept.
		PropertyEntry[] other = PropertyEntry.parse(new LineReader(new ByteArrayInputStream(msg.getBytes("UTF-8"))));
		Vector v = new Vector();
		for (int i=0; i<items.length; i++) {
			v.addElement(items[i]);
		}
		for (int i=0; i<other.length; i++) {
			v.addElement(other[i]);
		}
		items = new PropertyEntry[v.size()];
		v.copyInto(items);
	}

	public final String[] getBack() {
		return PropertyEntry.findValues(items, "BACK");
	}
	
	public final String[] getTabs() {
		return PropertyEntry.findValues(items, "TABS");
	}
	
	public final String[] getPopup() {
		return PropertyEntry.findValues(items, "POPUP");
	}
	
	
	public final String getActiveTab() {
		return PropertyEntry.findJoinedValue(items, "ACTIVETAB");	
	}
	
	public final String getNoBack() {
		return PropertyEntry.findJoinedValue(items, "NOBACK");	
	}

	public final String getLeft() {
		return PropertyEntry.findJoinedValue(items, "LEFT");	
	}

	public final String getRight() {
		return PropertyEntry.findJoinedValue(items, "RIGHT");
	}

	public final String getArtistName() {
		return PropertyEntry.findJoinedValue(items, "ARTISTNAME");
	}
	
	public final String getTrackTitle() {
		return PropertyEntry.findJoinedValue(items, "TRACKTITLE");
	}

	public final String getAlbumTitle() {
		return PropertyEntry.findJoinedValue(items, "ALBUMTITLE");
	}

	public final String getPageTitle() {
		return PropertyEntry.findJoinedValue(items, "PAGETITLE");
	}

	public final String getRowWidth() {
		return PropertyEntry.findJoinedValue(items, "ROWWIDTH");
	}
	
	public final int getDuration() {
		// Parsed only when present, non-empty and ending in a digit: "245" gives 245, while null,
		// "" or "n/a" give 0.
		String durationString = PropertyEntry.findJoinedValue(items, "DURATION");
		final int l;
		if ( (durationString != null) && ((l = durationString.length()) > 0) && (Character.isDigit(durationString.charAt(l-1))) )
			return Integer.parseInt(durationString);
		return 0;
	}
	
	public final boolean hasPFlag() {
		String flags = PropertyEntry.findJoinedValue(items, "FLAGS");
		if (flags == null) return false;
		// Matches either case, so "xp" and "P" both count.
		if ( (flags.indexOf(Character.toUpperCase('P')) != -1) || (flags.indexOf(Character.toLowerCase('P')) != -1) )
			return true;
		return false;
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("["+name+"]\n");
		for (int i=0; i< items.length; i++) {
			sb.append(items[i].toString());
		}
		for (int i=0; i< sections.length; i++) {
			for (int j=0; j< sections[i].length; j++) {
				// Fields are joined by tabs and each row ends with a newline, mirroring the layout
				// the constructor reads.
				sb.append(sections[i][j]).append(sections[i].length == j+1 ? '\n' : '\t');
			}
		}		
		sb.append("[/"+name+"]\n");

		return sb.toString();
	}
}
