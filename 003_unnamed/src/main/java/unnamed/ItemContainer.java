package unnamed;

import java.util.Vector;

public final class ItemContainer extends MarkupScreen {

	public static boolean spinning = false;

	/**
	 * ItemContainer
	 *
	 * @param StringCursor
	 */
	public ItemContainer(String StringCursor) {
		super(StringCursor);
	}
	/**
	 * Parse out any children from an input item that still has text.
	 *
	 * @param child StringCursor
	 */
	public final void addElement2(StringCursor child) {

		if (true == child.isAtEnd()) {
			return;
		}

		int churn_width = width;
		int churn_height = height;
		parseChildren(child, this, churn_width, churn_height);

	}

	/**
	 * focusFirst  focuses the last element if pending, otherwise selects
	 *  the first element of the first row and repaints it.
	 */
	public final void focusFirst() {

		if (true == pendingFlag) {
			selectLast();
			return;
		}

		Vector chops = (Vector) rows.elementAt(0);

		if (null != chops) {
			ChildGrid firstChild = (ChildGrid) chops.elementAt(0);
			if (null != firstChild) {
				firstChild.selectFirst();
				firstChild.repaint(false);
			}
		}
	}
}
