/*
 * Holds an interned tag name and renders it as a closing tag, e.g. "b" becomes "</b>".
 */
package unnamed;

public final class ClosingTag {
	public final String name;

	public ClosingTag(String tag_name) {
		name = tag_name.intern();
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("</");
		sb.append(name);
		sb.append(">");
		return sb.toString();
	}
}
