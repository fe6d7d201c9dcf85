/*
 * Builds two display strings: the title between \B and \b markers, and a three-column line of
 * artist, album (artist if empty) and duration (artist if zero), each column opened by \R plus
 * Strings.columnCode().
 */
package unnamed;

public final class FormattedLabel {
	
	public final String bold;
	public final String formatted;

	public FormattedLabel(String title, String artist, String album, final int duration) {
		bold = "\\B" + title + "\\b";
		
		StringBuffer text = new StringBuffer();
		text.append("\\R" + Strings.columnCode() + " ");
		text.append(artist);
		text.append("\\R" + Strings.columnCode() + " ");
		text.append(album.equals("") ? artist : album);
		text.append("\\R" + Strings.columnCode() + " ");
		if (duration == 0) {
			text.append(artist);
		} else {
			// duration as mm:ss, leading minute digit blank below ten minutes
			text.append(duration<600? ' ' : (char)('0'+(duration/60)/10));   
			text.append((char)('0'+(duration/60)%10));
			text.append(':');
			text.append((char)('0'+(duration%60)/10));
			text.append((char)('0'+(duration%10)));
		}
		text.append("\\r");
		formatted = text.toString();
	}

}
