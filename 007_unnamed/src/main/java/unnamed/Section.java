/*
 * Holds at most one item in one row of the GridMenu grid, acting as a one-slot queue of MapMessage
 * items. addItem fills the slot only while it is empty, peekItem reads it and pollItem empties it.
 * Painting draws only the background.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Section extends GridMenu {
    public final void addItem(Selectable selectable) {
        if (this.rowCount == 0) {
            this.addRow();
        }
        if (this.col < 0) {
            this.col = 0;
        }
        // A second item is ignored until pollItem removes the first.
        if (((Vector)this.rows.elementAt(this.rowCount - 1)).size() < 1) {
            ((Vector)this.rows.elementAt(this.rowCount - 1)).addElement(selectable);
        }
    }

    public final void addRow() {
        if (this.rowCount < 1) {
            Vector vector = new Vector();
            this.rows.addElement(vector);
            ++this.rowCount;
            if (this.row < 0) {
                this.row = 0;
            }
        }
    }

    public final MapMessage peekItem() {
        MapMessage mapMessage = null;
        Selectable selectable;
        // The stored item is cast to MapMessage, so only MapMessage instances may be added.
        if (null != (selectable = this.getItem(0, 0))) {
            mapMessage = (MapMessage)selectable;
        }
        return mapMessage;
    }

    public final MapMessage pollItem() {
        MapMessage mapMessage = null;
        // Returns null when the slot is empty; the row stays in place, so rowCount remains 1.
        if (this.rowCount == 1 && 1 == ((Vector)this.rows.elementAt(0)).size()) {
            mapMessage = (MapMessage)((Vector)this.rows.elementAt(0)).elementAt(0);
            ((Vector)this.rows.elementAt(0)).removeElementAt(0);
        }
        return mapMessage;
    }

    public final void paintSelf(Graphics graphics) {
        this.paintBackground(graphics);
        super.dirty = false;
    }
}
