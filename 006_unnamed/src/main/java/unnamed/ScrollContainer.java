package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling viewport ("VP"): a grid whose rows scroll so that the focused row stays in view.
 * Children are clipped to the viewport and rows outside it are not painted. getValue and
 * getMaximum give the scroll position and the visible share in percent, for a scroll bar.
 */
public final class ScrollContainer extends GridPanel {
    public int scrollOffset = 0;

    public ScrollContainer() {
        this.padding = 2;
    }

    public final boolean setFocused(boolean focus) {
        boolean handled = false;
        if (this.selectable) {
            if (this.selectedCol >= 0 && this.selectedRow >= 0) {
                FocusableWidget child = getItem(this.selectedRow, this.selectedCol);
                if (null != child) handled = child.setFocused(focus);
            } else {
                this.focused = focus;
                handled = true;
            }
            if (!focus) invalidate(true);
        }
        return handled;
    }

    public final boolean handleKey(int keyCode) {
        if (super.handleKey(keyCode)) {
            scrollToSelection();
            invalidate(true);
            return true;
        }
        return false;
    }

    /** Moves scrollOffset so that the selected item lies inside the viewport. */
    private void scrollToSelection() {
        Widget item = getItem(this.selectedRow, this.selectedCol);
        if (null == item) {
            scrollOffset = 0;
            return;
        }
        int margin = Math.min(this.padding, Math.max(0, this.height - item.height));
        if (scrollOffset > item.offsetY) {
            scrollOffset = item.offsetY - margin;
        } else if (scrollOffset + this.height < item.offsetY + item.height) {
            scrollOffset = item.offsetY + item.height - this.height + margin;
        }
        if (scrollOffset < 0) scrollOffset = 0;
    }

    public final boolean paintTree(Graphics g, boolean force) {
        if (!this.visible) return false;
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        int x = this.parentX + this.offsetX;
        int y = this.parentY + this.offsetY;
        g.setClip(x, y, this.width, this.height);
        if (force || this.needsRedraw) paintSelf(g);
        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget) children.elementAt(i);
            child.setParentPosition(x, y - scrollOffset);
            child.paintTree(g, true);
        }
        Widget focusedItem = null;
        for (int r = 0; r < rowCount; r++) {
            Vector row = (Vector) rows.elementAt(r);
            for (int c = 0; c < row.size(); c++) {
                FocusableWidget item = (FocusableWidget) row.elementAt(c);
                item.setParentPosition(x, y - scrollOffset);
                if (item.isInteractive()) {
                    focusedItem = item;
                } else if (item.offsetY + item.height > scrollOffset && item.offsetY < scrollOffset + this.height) {
                    item.paintTree(g, true);
                }
            }
        }
        if (null != focusedItem) focusedItem.paintTree(g, true);
        g.setClip(clipX, clipY, clipW, clipH);
        return true;
    }

    /** The position of the selected row, in percent of all rows. */
    public final int getValue() {
        if (this.rows.size() == 0 || this.selectedRow < 0) return 0;
        if (this.selectedRow == this.rows.size() - 1) return 100 - getMaximum();
        return 100 * this.selectedRow / this.rows.size();
    }

    /** The share of one row, in percent of all rows. */
    public final int getMaximum() {
        if (this.rows.size() == 0) return 100;
        return 100 / this.rows.size();
    }
}
