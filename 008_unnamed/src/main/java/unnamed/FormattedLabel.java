package unnamed;

public final class FormattedLabel {
	
	public final String bold;
	public final String formatted;

	public FormattedLabel(String artistAndTitle, String selectedColor, String inactiveColor, final int duration) {
		bold = "\\B" + artistAndTitle + "\\b";
		
		StringBuffer img = new StringBuffer();
		img.append("\\R" + Strings.columnCode() + " ");
		img.append(selectedColor);
		img.append("\\R" + Strings.columnCode() + " ");
		img.append(inactiveColor.equals("") ? selectedColor : inactiveColor);
		img.append("\\R" + Strings.columnCode() + " ");
		if (duration == 0) {
			img.append(selectedColor);
		} else {
			// duration as mm:ss, leading minute digit blank below ten minutes
			img.append(duration<600? ' ' : (char)('0'+(duration/60)/10));   
			img.append((char)('0'+(duration/60)%10));
			img.append(':');
			img.append((char)('0'+(duration%60)/10));
			img.append((char)('0'+(duration%10)));
		}
		img.append("\\r");
		formatted = img.toString();
	}

}
