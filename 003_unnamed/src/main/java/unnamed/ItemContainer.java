package unnamed;

import java.util.Vector;

public final class ItemContainer extends Container {

	public static boolean spinning = false;

	/**
	 * ItemContainer
	 *
	 * @param TextLine
	 */
	public ItemContainer(String TextLine) {
		super(TextLine);
	}
	/**
	 * Parse out any children from an input item that still has text.
	 *
	 * @param child TextLine
	 */
	public final void addElement2(TextLine child) {

		if (true == child.isAtEnd()) {
			return;
		}

		int churn_width = width;
		int churn_height = height;
		parseChildren(child, this, churn_width, churn_height);

	}

	/**
	 * focusFirst  rebuilds the layout if pending, otherwise selects
	 *  the first element of the first row and repaints it.
	 */
	public final void focusFirst() {

		if (true == pendingFlag) {
			rebuildLayout();
			return;
		}

		Vector chops = (Vector) rows.elementAt(0);

		if (null != chops) {
			ScreenElement firstChild = (ScreenElement) chops.elementAt(0);
			if (null != firstChild) {
				firstChild.selectFirst();
				firstChild.repaint(false);
			}
		}
	}
}
