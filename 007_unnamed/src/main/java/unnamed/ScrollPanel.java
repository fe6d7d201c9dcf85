/*
 * A vertically scrolling grid container. It paints its free children and grid rows shifted up by
 * scrollOffset and clipped to its own box, and it keeps the focused grid cell in view. onKey lets
 * the base grid move focus. scrollToFocus then compares the new focus (col, row) with the stored
 * selectedCol/selectedRow to pick a scroll direction, and onKey stores the new focus for next
 * time. paint measures contentHeight from the lowest child bottom edge, and getValue and getMax
 * use it to report scroll position and thumb size.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends GridMenu {
    public int scrollOffset;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public int contentHeight;
    public int selectedCol;
    public int selectedRow;
    public boolean measured = false;

    public ScrollPanel() {
        // state doubles as the scroll margin: scrollToFocus keeps at most this many pixels between
        // the focused item and the panel edge.
        this.state = 2;
        this.scrollOffset = 0;
        this.contentHeight = 0;
        this.selectedCol = 0;
        this.selectedRow = 0;
    }

    /**
     * When a cell has focus, the selection change goes to that cell alone. When row or col is
     * negative, the panel itself and all free children take the new state. Deselecting forces a
     * full repaint.
     */
    public final boolean setSelected2(boolean val) {
        boolean result = false;
        if (super.selectable) {
            if (this.row >= 0 && this.col >= 0) {
                Selectable child = getItem(this.row, this.col);
                if (null != child) {
                    result = child.setSelected2(val);
                }
            } else {
                super.selected = val;
                for (int i = 0; i < super.children.size(); i++) {
                    Widget widget = (Widget) super.children.elementAt(i);
                    if (widget != null) {
                        widget.setSelected(val);
                    }
                }
                result = true;
            }
            if (false == val) {
                this.requestRepaint(true);
            }
        }
        return result;
    }

    public final boolean onKey(int key) {
        if (super.onKey(key)) {

            // scrollToFocus must run before selectedCol/selectedRow are updated, because it reads
            // them as the previous focus to decide the scroll direction.
            if (this.scrollToFocus())
                this.requestRepaint(true);

            this.selectedCol = super.col;
            this.selectedRow = super.row;
            return true;
        } else {
            return false;
        }
    }

    public final boolean handleSecondaryKey(int key) {
        // The mapKey result is discarded. Raw codes -1 to -4 are reported as handled and every
        // other key as unhandled; a full repaint is requested either way.
        MainCanvas.mapKey(key);
        this.requestRepaint(true);
        switch (key) {
            case -4:
            case -3:
                return true;
            case -2:
            case -1:
                return true;
        }
        return false;
    }

    public final boolean paint(Graphics g, boolean force) {
        if (!this.measured) {
            this.measureContent();
        }
        // When neither the panel nor the caller demands a repaint, only the focused widget is
        // repainted, and only if it is dirty; the call then returns false.
        if (false == super.dirty && false == force) {
            Widget current = this.getCurrent(true);
            if (null != current && current.dirty) {
                current.paint(g, force);
            }
            return force;
        }

        // The caller's clip is saved here so it can be restored after the children are painted
        // inside the panel box.
        this.clipX = g.getClipX();
        this.clipY = g.getClipY();
        this.clipWidth = g.getClipWidth();
        this.clipHeight = g.getClipHeight();
        // set clip & handle offset
        g.setClip(super.x + offsetX, super.y + offsetY, super.width - 1, super.height - 1);
        if (super.visible) {
            for (int i = 0; i < super.children.size(); i++) {
                ((Widget) super.children.elementAt(i)).setOffset(super.x + this.offsetX, super.y + this.offsetY - this.scrollOffset);
                ((Widget) super.children.elementAt(i)).paint(g, force);
            }
        }

        Widget sel = null;
        // Checked items are skipped in this pass and painted after it so they draw over their
        // neighbours; if several are checked, only the last one found is painted.
        for (int i = 0; i < this.rowCount; i++) {
            Vector row = (Vector) super.rows.elementAt(i);
            for (int j = 0; j < row.size(); j++) {
                if (((Selectable) row.elementAt(j)).isChecked()) {
                    sel = (Selectable) row.elementAt(j);
                } else {
                    Widget widget = (Widget) row.elementAt(j);
                    widget.setOffset(super.x + this.offsetX, super.y + this.offsetY - this.scrollOffset);
                    // only display onscreen items
                    if (widget.y + widget.height > this.scrollOffset
                            && widget.y < this.scrollOffset + this.height) {
                        widget.paint(g, force);
                    }
                }
            }
        }

        if (null != sel) {
            sel.setOffset(super.x + this.offsetX, super.y + this.offsetY - this.scrollOffset);
            sel.paint(g, force);
        }
        // Restoring the caller's clip before drawing the focus ring lets the ring extend outside
        // the panel box.
        g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        this.paintFocusRing(g);
        super.dirty = false;
        return true;
    }

    /*
     * Update scrollOffset to ensure that the selected item is showing.
     */
    private boolean scrollToFocus() {
        int pixelDiff;
        Widget previous = this.itemAt(this.selectedCol, this.selectedRow);
        Widget current = null;
        if (previous != null) {
            current = this.itemAt(super.col, super.row);
            pixelDiff = current.y - previous.y;
            // Example: scrollOffset 0, height 100, state 2, and a current item at y 110 with
            // height 20 reached moving down. The bottom is clipped (100 < 130), margin is min(80,
            // 2) = 2, and scrollOffset becomes 110 + 20 - 100 + 2 = 32.
            boolean topClipped = this.scrollOffset > current.y;
            boolean bottomClipped = this.scrollOffset + this.height < current.y + current.height;
            if (topClipped || bottomClipped) {
                int margin = this.height - current.height;
                if (margin > this.state) {
                    margin = this.state;
                }
                // Moving up aligns the item's top margin pixels below the panel top; moving down
                // or staying put aligns its bottom margin pixels above the panel bottom.
                if (pixelDiff < 0) {
                    this.scrollOffset = current.y - margin;
                } else {
                    this.scrollOffset = current.y + current.height - this.height + margin;
                }
            }
            // Returns true whenever a previous focus exists, even if no scroll was needed, so
            // onKey repaints after every handled move.
            return true;
        }
        // With no previous focus the view resets to the top, and this path requests no repaint.
        this.scrollOffset = 0;
        return false;
    }

    /**
     * Returns null when either index is -1; other out-of-range indexes reach Vector.elementAt,
     * which throws ArrayIndexOutOfBoundsException.
     */
    private Widget itemAt(int col, int row) {
        if (col == -1) {
            return null;
        }
        if (row == -1) {
            return null;
        }
        Vector list = (Vector) super.rows.elementAt(row);
        if (list != null) {
            return (Widget) list.elementAt(col);
        }
        return null;
    }

    public final int getValue() {
        // Needs contentHeight above zero, or the division throws ArithmeticException. Example:
        // scrollOffset 50 with contentHeight 200 gives 25.
        int val = this.scrollOffset * 100 / this.contentHeight;
        if (val + this.height > this.contentHeight) {
            val = this.contentHeight - this.height;
        }
        return val;
    }

    public final int getMax() {
        // Percentage of the content that is visible, floored at 4: height 100 over content 4000
        // gives 2, which is raised to 4.
        int val = this.height * 100 / this.contentHeight;
        if (val < 4) {
            val = 4;
        }
        return val;
    }

    private void measureContent() {
        int spacer;
        int size;
        // Starting at -1 means a panel with no children and no rows ends with contentHeight -1.
        this.contentHeight = -1;
        Widget slave = null;
        for (int j = 0; j < super.children.size(); j++) {
            slave = ((Widget) super.children.elementAt(j));
            spacer = slave.y + slave.height;
            if (spacer > this.contentHeight) {
                this.contentHeight = spacer;
            }
        }
        for (int i = 0; i < this.rowCount; i++) {
            Vector row = (Vector) super.rows.elementAt(i);
            for (int j = 0; j < row.size(); j++) {
                slave = ((Widget) row.elementAt(j));
                size = slave.y + slave.height;
                if (size > this.contentHeight) {
                    this.contentHeight = size;
                }
            }
        }
    }
}
