/*
 * A selectable grid of rows that scrolls vertically. Key handling moves the selection through the
 * grid, then adjustScroll shifts scrollOffset so the newly selected item is in view. paintTree
 * draws the children and row items shifted up by scrollOffset, inside a clip of the list's own
 * bounds. lastTarget and lastTargetRow carry the previous selection from one key press to the
 * next. getPercent and getTotal express the selected row's position as a share of 100.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollableList extends ChildGrid {
    /**
     * Vertical scroll in pixels, subtracted from the y offset handed to every painted child; reset
     * to 0 when there is no previous selection.
     */
    public int scrollOffset = 0;

    /**
     * The caller's clip rectangle, saved by paintTree before it clips to the list and restored
     * once painting is done.
     */
    public int clipX;

    public int clipY;

    public int clipWidth;

    public int clipHeight;

    /**
     * Column selected after the last handled key; adjustScroll reads it as the previous selection
     * before handleKey overwrites it.
     */
    public int lastTarget = 0;

    public int lastTargetRow = 0;

    public ScrollableList() {
        this.spacing = 2;
    }

    /**
     * With a cell selected, focus goes to that cell's child and the child's result is returned;
     * otherwise the list itself takes focus. Nothing changes unless the list is selectable.
     */
    public final boolean setFocused(boolean focus) {
        boolean handled = false;
        if (true == this.selectable) {
            if ((this.col >= 0) && (this.row >= 0)) {
                FocusableBox child = getChild(this.row, this.col);
                if (null != child) handled = child.setFocused(focus);
            }
            else {
                this.hasFocus = focus;
                handled = true;
            }

            if (false == focus) repaint(true);
        }

        return handled;
    }

    public final boolean handleKey(int keyCode) {
        if (super.handleKey(keyCode)) {
            // adjustScroll must run before lastTarget and lastTargetRow are updated, because it
            // reads them as the previous selection.
            if (adjustScroll()) repaint(true);
            this.lastTarget = this.col;
            this.lastTargetRow = this.row;

            return true;
        }

        return false;
    }

    public final boolean onSelectKey(int keyCode) {
        MainCanvas.mapKeyToAction(keyCode);

        repaint(true);

        // Only key codes -1 to -4 count as handled, but the repaint above happens for every key.
        switch (keyCode) {
        case -4:
            return true;
        case -3:
            return true;
        case -2:
            return true;
        case -1:
            return true;
        }

        return false;
    }

    public final boolean paintTree(Graphics g, boolean force) {
        Widget active = null;
        int i = 0;

        // Nothing is marked dirty, so only the selected child is repainted if it needs it, and
        // false is returned since force is false here.
        if ((false == this.needsRepaint) && (false == force)) {
            active = getSelected(true);
            if ((null != active) && (true == active.needsRepaint)) active.paintTree(g, force);
            return force;
        }

        this.clipX = g.getClipX();
        this.clipY = g.getClipY();
        this.clipWidth = g.getClipWidth();
        this.clipHeight = g.getClipHeight();

        // Clips to the list's own area, one pixel short in width and height, so scrolled items
        // cannot draw outside it.
        g.setClip(x + offsetX, y + offsetY, this.width - 1, this.height - 1);

        if (this.visible) {
            for (i = 0; i < children.size(); ++i) {
                ((Widget)children.elementAt(i)).setOffset(x + offsetX, y + offsetY - scrollOffset);

                ((Widget)children.elementAt(i)).paintTree(g, force);
            }
        }

        active = null;

        // The active item is held back and drawn after the others; if several report active, the
        // last one found wins.
        for (int r = 0; r < rowCount; ++r) {
            Vector rowItems = (Vector)rows.elementAt(r);
            for (i = 0; i < rowItems.size(); ++i) {
                if (((FocusableBox)rowItems.elementAt(i)).isActive()) {
                    active = (FocusableBox)rowItems.elementAt(i);
                    continue;
                }

                Widget item = (Widget)rowItems.elementAt(i);
                item.setOffset(x + offsetX, y + offsetY - scrollOffset);

                // Only items inside the visible part are painted.
                if ((item.y + item.height <= scrollOffset) || (item.y >= scrollOffset + this.height)) continue;
                // Example: with scrollOffset 20 and height 50, an item at y 10 with height 10 ends
                // at 20 and is skipped, as is one at y 70. An item at y 60 is painted.
                item.paintTree(g, force);
            }
        }

        // The active item is painted last, on top of the others.
        if (null != active) {
            active.setOffset(x + offsetX, y + offsetY - scrollOffset);

            active.paintTree(g, force);
        }

        // The caller's clip is restored before the focus ring, so the ring is drawn under that
        // clip and not the list's.
        g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);

        if (this.focused) paintFocusRing(g);

        this.needsRepaint = false;

        return true;
    }

    /**
     * If the new item lies above or below the visible band, it scrolls just enough to show it.
     * Moving up aligns its top to the band and moving down or sideways aligns its bottom. It
     * returns true whenever a previous item exists, even if the offset did not change.
     */
    private boolean adjustScroll() {
        Widget previousItem = itemAt(this.lastTarget, this.lastTargetRow);
        Widget currentItem = null;

        if (previousItem != null) {
            currentItem = itemAt(this.col, this.row);

            int i = currentItem.y - previousItem.y;
            if ((this.scrollOffset > currentItem.y) || (this.scrollOffset + this.height < currentItem.y + currentItem.height)) {
                // The margin is the spacing, capped at the free room. Example: height 100, spacing
                // 2, and a new item at y 150 with height 20 moving down gives 150 + 20 - 100 + 2 =
                // 72, leaving a 2-pixel gap below it.
                int j = this.height - currentItem.height;
                if (j > this.spacing) j = this.spacing;

                if (i < 0) this.scrollOffset = currentItem.y - j;
                else {
                    this.scrollOffset = (currentItem.y + currentItem.height - this.height + j);
                }
            }

            return true;
        }

        // With no previous item the list scrolls back to the top, and false means the caller skips
        // the repaint.
        this.scrollOffset = 0;

        return false;
    }

    /**
     * i is the column and j the row; -1 in either means nothing is selected.
     */
    private Widget itemAt(int i, int j) {
        if (-1 == i) return null;
        if (-1 == j) return null;

        Vector rowItems = (Vector)this.rows.elementAt(j);
        if (rowItems != null) return (Widget)rowItems.elementAt(i);

        return null;
    }

    /**
     * Example with 4 rows: rows 0 to 2 give 0, 25 and 50, and the last row gives 100 - 25 = 75. A
     * row beyond the last gives 0.
     */
    public final int getPercent() {
        if (this.row < this.rows.size() - 1) return (100 * this.row / this.rows.size());
        if (this.row == this.rows.size() - 1) {
            return (100 - getTotal());
        }

        return 0;
    }

    /**
     * Each row's share of 100 using integer division; returns 100 when there are no rows so there
     * is no division by zero.
     */
    public final int getTotal() {
        if (0 == this.rows.size()) return 100;
        return 100 / this.rows.size();
    }
}
