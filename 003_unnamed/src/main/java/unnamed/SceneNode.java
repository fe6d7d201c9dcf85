/*
 * The scene slot of a page (SN, registered as SCID): a grid of one row holding at most one item,
 * the page body table (BD). setDataBlock fills the slot only while it is empty, getDataBlock reads
 * it and takeDataBlock empties it, so Back and Forward can swap cached bodies in and out.
 */
package unnamed;

import java.util.Vector;

public final class SceneNode extends ChildGrid {

    public final void addChild(FocusableBox item) {
        if (rowCount == 0) {
            addRow();
        }
        if (col < 0) {
            col = 0;
        }
        // a second item is ignored until takeDataBlock removes the first
        Vector r = (Vector) rows.elementAt(rowCount - 1);
        if (r.size() < 1) {
            r.addElement(item);
        }
    }

    public final void addRow() {
        if (rowCount < 1) {
            super.addRow();
        }
    }

    public final void setDataBlock(AttributeTable data) {
        addChild(data);
    }

    public final AttributeTable getDataBlock() {
        return (AttributeTable) getChild(0, 0);
    }

    public final AttributeTable takeDataBlock() {
        AttributeTable result = null;
        if (rowCount == 1 && 1 == ((Vector) rows.elementAt(0)).size()) {
            result = (AttributeTable) ((Vector) rows.elementAt(0)).elementAt(0);
            ((Vector) rows.elementAt(0)).removeElementAt(0);
        }
        return result;
    }

    /** Moves the focus to the body: the current cell loses it and the body cell gets it. */
    public final void refresh() {
        if (col >= 0 && row >= 0) {
            FocusableBox previous = getChild(row, col);
            if (null != previous) {
                previous.setFocused(false);
            }
            col = 0;
            row = 0;
            FocusableBox body = getChild(row, col);
            if (null != body) {
                body.setFocused(true);
            }
        }
    }
}
