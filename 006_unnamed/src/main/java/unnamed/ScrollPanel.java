/*
 * Lays out the first widget of each row as a vertical stack at full width and lets up and down
 * keys scroll it. Only rows that overlap the visible window are painted. Layout is lazy: NEW and
 * RESIZE clear layoutDone, and the next paintSelf runs it again. When the stack is taller than the
 * panel, it is laid out again 4 pixels narrower to make room for a scrollbar at the right edge.
 * Painting clips to the panel, shifts children up by scrollOffset and restores the caller's clip
 * afterwards.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Container that vertically scrolls its children. */
public final class ScrollPanel extends GridPanel {
    /**
     * Pixels scrolled from the top of the content. The scroll methods keep it between 0 and
     * contentHeight minus height.
     */
    public int scrollOffset = 0;
    public int contentHeight = 0;
    /**
     * When true, the last row is stacked first.
     */
    public boolean reverseOrder = false;
    public boolean layoutDone = false;
    public int savedClipX;
    public int savedClipY;
    public int savedClipWidth;
    public int savedClipHeight;

    public final void setAttribute(String name, String value) {
        if (name.equals("NEW")) {
            // Parses the markup into this panel through the current page, with scene-map binding
            // turned on only around the parse, then forces a new layout.
            PageForm page = MovieCanvas.getCurrentPage();
            page.bindSceneMaps(true);
            page.parseElements(new StringSlice(value), this, this.width, this.height);
            page.bindSceneMaps(false);
            this.layoutDone = false;
            return;
        }
        if (name.equals("LIFO")) {
            this.reverseOrder = true;
            return;
        }
        if (name.equals("FIFO")) {
            this.reverseOrder = false;
            return;
        }
        if (name.equals("RESIZE")) {
            this.layoutDone = false;
        }
    }

    /** Stacks the first item of each row; narrows them by 4 pixels when a scrollbar is needed. */
    private void layoutItems() {
        this.layoutDone = true;
        this.contentHeight = 0;
        for (int row = 0; row < this.rows.size(); row++) {
            Vector rowItems;
            // In reverse order the last row goes to offsetY 0. With rows A, B and C, C is on top
            // and A is at the bottom.
            if (this.reverseOrder) {
                rowItems = (Vector) this.rows.elementAt((this.rows.size() - row) - 1);
            } else {
                rowItems = (Vector) this.rows.elementAt(row);
            }
            if (rowItems.size() > 0) {
                Widget child = (Widget) rowItems.firstElement();
                child.offsetX = 0;
                child.width = this.width;
                // Width is set before onLayout and offsetY after it, so the stacking uses the
                // height that onLayout produced.
                child.onLayout();
                child.offsetY = this.contentHeight;
                child.onDetach();
                this.contentHeight += child.height;
            }
        }
        // A second pass runs only when the stack overflows. Narrowing can change child heights, so
        // contentHeight is summed again from zero.
        if (this.contentHeight > this.height) {
            this.contentHeight = 0;
            for (int row = 0; row < this.rows.size(); row++) {
                Vector rowItems;
                if (this.reverseOrder) {
                    rowItems = (Vector) this.rows.elementAt((this.rows.size() - row) - 1);
                } else {
                    rowItems = (Vector) this.rows.elementAt(row);
                }
                if (rowItems.size() > 0) {
                    Widget child = (Widget) rowItems.firstElement();
                    child.offsetX = 0;
                    child.width = this.width - 4;
                    child.onLayout();
                    child.offsetY = this.contentHeight;
                    child.onDetach();
                    this.contentHeight += child.height;
                }
            }
        }
    }

    public final boolean paintTree(Graphics g, boolean force) {
        boolean repaintChildren = force;
        this.savedClipX = g.getClipX();
        this.savedClipY = g.getClipY();
        this.savedClipWidth = g.getClipWidth();
        this.savedClipHeight = g.getClipHeight();
        // The clip is one pixel smaller than the bounds in each direction.
        g.setClip(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width - 1, this.height - 1);
        if (this.visible) {
            // When the panel itself repaints, every child is repainted too, so they are drawn over
            // what paintSelf just drew.
            if (force || this.needsRedraw) {
                repaintChildren = true;
                paintSelf(g);
            }
            for (int i = 0; i < this.children.size(); i++) {
                ((Widget) this.children.elementAt(i)).setParentPosition(this.offsetX + this.parentX, (this.offsetY + this.parentY) - this.scrollOffset);
                ((Widget) this.children.elementAt(i)).paintTree(g, repaintChildren);
            }
        }
        // Row widgets are placed relative to the scrolled content and painted only if they overlap
        // the window. With scrollOffset 50 and height 100, a child spanning 40 to 60 is painted,
        // but one starting at 150 is not.
        for (int row = 0; this.visible && row < this.rowCount; row++) {
            Vector rowItems = (Vector) this.rows.elementAt(row);
            for (int col = 0; col < rowItems.size(); col++) {
                Widget child = (Widget) rowItems.elementAt(col);
                child.setParentPosition(this.offsetX + this.parentX, (this.offsetY + this.parentY) - this.scrollOffset);
                if (child.offsetY + child.height > this.scrollOffset && child.offsetY - this.scrollOffset < this.height) {
                    child.paintTree(g, repaintChildren);
                }
            }
        }
        g.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
        return repaintChildren;
    }

    public final boolean setFocused(boolean set) {
        // Only records the flag and returns it.
        this.focused = set;
        return this.focused;
    }

    public final void paintSelf(Graphics g) {
        if (!this.layoutDone) {
            layoutItems();
        }
        if (this.backgroundColor >= 0) {
            g.setColor(this.backgroundColor);
            g.fillRect(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width - 1, this.height - 1);
        }
        if (this.focused && this.selected) {
            paintBorder(g, this.offsetX + this.parentX, this.offsetY + this.parentY, this.width - 1, this.height - 1);
        }
        // The track is the 4-pixel strip left by the narrower layout. The thumb height is height
        // squared over contentHeight, so height 100 with content 400 gives 25. Its top is
        // scrollOffset scaled by height over contentHeight, so an offset of 300 places it at 75.
        if (this.contentHeight > this.height) {
            g.setColor(6710886);
            g.fillRect((this.offsetX + this.parentX) + this.width - 4, this.offsetY + this.parentY, 4, this.height);
            int scrollFraction = (this.scrollOffset * this.height) / this.contentHeight;
            int trackTop = (this.offsetY + this.parentY) + (this.scrollOffset / this.contentHeight);
            g.setColor(13421772);
            g.fillRect((this.offsetX + this.parentX) + this.width - 4, scrollFraction + trackTop, 4, (this.height * this.height) / this.contentHeight);
        }
        this.needsRedraw = false;
    }

    public final boolean handleKey(int keyCode) {
        // Only the up and down game actions are consumed. Both invalidate even when already at the
        // end, where they return false.
        int action = MovieCanvas.gameActionFor(keyCode);
        if (action == Canvas.UP) {
            invalidate(true);
            if (scrollUp()) {
                return true;
            }
        } else if (action == Canvas.DOWN) {
            invalidate(true);
            if (scrollDown()) {
                return true;
            }
        }
        return false;
    }

    private boolean scrollUp() {
        if (this.scrollOffset <= 0) {
            return false;
        }
        // Steps by one line height of the shared white text style and stops at 0.
        this.scrollOffset -= MovieCanvas.styleWhite.lineHeight;
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }
        invalidate(true);
        return true;
    }

    private boolean scrollDown() {
        // Nothing scrolls when the offset is already at the bottom or the content fits inside the
        // panel.
        if (this.scrollOffset >= this.contentHeight - this.height) {
            return false;
        }
        this.scrollOffset += MovieCanvas.styleWhite.lineHeight;
        if (this.scrollOffset > this.contentHeight - this.height) {
            this.scrollOffset = this.contentHeight - this.height;
        }
        invalidate(true);
        return true;
    }
}
