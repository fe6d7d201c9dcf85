package unnamed;

import java.util.Vector;

public final class ItemContainer extends MarkupScreen {

	public static boolean spinning = false;

	/**
	 * ItemContainer
	 *
	 * @param url
	 */
	public ItemContainer(String url) {
		super(url);
	}
	/**
	 * Parse out any children from an input item that still has text.
	 *
	 * @param child StringCursor
	 */
	public final void addElements(StringCursor child) {

		if (true == child.isAtEnd()) {
			return;
		}

		parseChildren(child, this, width, height);

	}

	/**
	 * focusFirst  focuses the last element if the markup gave PFL, otherwise selects
	 *  the first element of the first row and repaints it.
	 */
	public final void focusFirst() {

		if (true == focusLast) {
			selectLast();
			return;
		}

		Vector firstRow = (Vector) rows.elementAt(0);

		if (null != firstRow) {
			ChildGrid firstChild = (ChildGrid) firstRow.elementAt(0);
			if (null != firstChild) {
				firstChild.selectFirst();
				firstChild.repaint(false);
			}
		}
	}
}
