/*
 * A vertically scrolling list. It stacks the first widget of each row at the list's width, in row
 * order or reversed, and clips all painting to the list's bounds. Layout runs inside paintSelf
 * whenever needsLayout is false; the NEW and RESIZE commands clear it, so the next forced or dirty
 * paint lays the rows out again. When the stacked height exceeds the visible height, a 4-pixel
 * scroll bar is drawn. Up and down keys then move scrollOffset by the white style's character
 * height, clamped to the content range. Rows are drawn shifted by scrollOffset and skipped when
 * wholly outside the window.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollableList extends GridMenu {

    /* Cached clip rectangle: left edge X coordinate */
    public int savedClipX;

    /* Cached clip rectangle: top edge Y coordinate */
    public int savedClipY;

    /* Cached clip rectangle: width */
    public int savedClipWidth;

    /* Cached clip rectangle: height */
    public int savedClipHeight;

    /* Accumulated height of entry data */
    public int contentHeight;

    /* Lay out the rows from last to first */
    public boolean lifo;

    /* Set once the rows have been laid out; cleared to force a new layout */
    public boolean needsLayout;

    /* Vertical scroll pixel offset */
    public int scrollOffset;

    public ScrollableList() {
        super();
        needsLayout = false;
        scrollOffset = 0;
        contentHeight = 0;
        lifo = false;
    }

    public final void onCommand(String name, String value) {
        if (name.equals("NEW")) {
            // Parses value as child markup into this list using the current page's parser, with
            // scope turned on only for that call. Commands not listed here are ignored.
            FormParser formParser = MainCanvas.getCurrentPage();
            formParser.setScope(true);
            formParser.parseChildren(new StringSlice(value), this, width, height);
            formParser.setScope(false);

            needsLayout = false;
        } else if (name.equals("LIFO")) {
            lifo = true;
        } else if (name.equals("FIFO")) {
            lifo = false;
        } else if (name.equals("RESIZE")) {
            needsLayout = false;
        }
    }

    private void layoutItems() {
        needsLayout = true;
        contentHeight = 0;
        int rows;

        // Each widget's height is read after its width is set and after onEnter and onLeave run.
        // With lifo set, the last row gets y 0.
        for (rows = 0; rows < super.rows.size(); ++rows) {
            Vector line;

            if (lifo) {
                line = (Vector) super.rows.elementAt((super.rows.size() - rows) - 1);
            } else {
                line = (Vector) super.rows.elementAt((rows));
            }

            if (line.size() > 0) {
                Widget box;
                /* Stack the first widget of each row at the full width */
                (box = (Widget) line.firstElement()).x = 0;
                box.width = width;
                box.onEnter();
                box.y = contentHeight;
                box.onLeave();
                /* Accumulate total list height */
                contentHeight += box.height;
            }
        }

        // For example, three rows of height 30 in a list of height 80 give 90 > 80, so every row
        // is laid out again at width-4.
        if (contentHeight > height) {
            /* Lay out again, leaving room for the scroll bar */
            contentHeight = 0;
            for (rows = 0; rows < super.rows.size(); ++rows) {
                Vector line;
                if (lifo) {
                    line = (Vector) super.rows.elementAt((super.rows.size() - rows) - 1);
                } else {
                    line = (Vector) super.rows.elementAt((rows));
                }
                if (line.size() > 0) {
                    Widget box;
                    (box = (Widget) line.firstElement()).x = 0;
                    /* Reserve 4 pixels for the scrolling gauge on the right */
                    box.width = width - 4;

                    box.onEnter();
                    box.y = contentHeight;
                    box.onLeave();

                    contentHeight += box.height;
                }
            }

        }
    }

    public final boolean paint(Graphics graphics, boolean force) {
        boolean need_repaint = force;
        /* Store current clipping rect */
        savedClipX = graphics.getClipX();
        savedClipY = graphics.getClipY();
        savedClipWidth = graphics.getClipWidth();
        savedClipHeight = graphics.getClipHeight();
        /* Clip to the list area */
        graphics.setClip(x + offsetX, y + offsetY, width - 1, height - 1);

        if (super.visible) {
            if (force || dirty) {
                // Once the list itself repaints, every child is forced to repaint over the new
                // background.
                need_repaint = true;
                /* Draw the background and the scroll bar */
                paintSelf(graphics);
            }
            for (int o = 0; o < children.size(); ++o) {
                /* Shift for scroll position */
                ((Widget) children.elementAt(o)).setOffset(x + offsetX, y + offsetY - scrollOffset);
                ((Widget) children.elementAt(o)).paint(graphics, need_repaint);
            }
        }

        int r;
        for (r = 0; super.visible && r < super.rowCount; ++r) {
            Vector containerVector;

            containerVector = (Vector) super.rows.elementAt(r);
            for (int o = 0; o < containerVector.size(); ++o) {
                Widget optionWidget;

                (optionWidget = (Widget) containerVector.elementAt(o)).setOffset(x + offsetX, y + offsetY - scrollOffset);

                // Draws only widgets that overlap the window; for example, with scrollOffset 40
                // and height 100, a widget at y 150 is skipped because 150-40 is not below 100.
                if ((optionWidget.y + optionWidget.height > scrollOffset) && (optionWidget.y - scrollOffset < height)) {
                    optionWidget.paint(graphics, need_repaint);
                }
            }
        }
        /* Restore original clipping zone */
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        return need_repaint;
    }

    /**
     * Passes focus to the plain children but not to the row widgets, and returns the new focus
     * state.
     */
    public final boolean setSelected2(boolean selected) {
        super.focused = selected;
        for (int i = 0; i < children.size(); ++i) {
            Widget widget;
            if ((widget = (Widget) children.elementAt(i)) != null) {
                widget.setSelected(selected);
            }
        }

        return super.focused;
    }

    public final void paintSelf(Graphics g) {
        // contentHeight stays 0 until this first layout, so scrolling does nothing before the list
        // has painted once.
        if (!needsLayout) {
            layoutItems();
        }

        paintBackground(g);

        if (contentHeight > height) {
            /* Content taller than window: draw scroll indicator bar */
            int handleOffset;
            int handleSize;
            g.setColor(0x666666);
            g.fillRect(x + offsetX + width - 4, y + offsetY, 4, height);

            // The handle's top is scrollOffset scaled into the bar height, and its length is
            // height squared over contentHeight. For example, height 100, contentHeight 400 and
            // scrollOffset 150 give top +37 and length 25; the added division term is 0 while
            // scrollOffset < contentHeight.
            handleOffset = (scrollOffset * height) / contentHeight;
            handleOffset += y + offsetY + (scrollOffset / contentHeight);
            handleSize = (height * height) / contentHeight;

            g.setColor(0xCCCCCC);
            g.fillRect(x + offsetX + width - 4, handleOffset, 4, handleSize);
        }

        paintFocusRing(g);

        dirty = false;
    }

    public final boolean onKey(int key) {
        // A key counts as handled only when scrolling actually moved; at either end it still
        // requests a repaint but returns false.
        switch (MainCanvas.mapKey(key)) {
            case 1:
                requestRepaint(true);
                if (scrollUp()) {
                    return true;
                }
                break;
            case 6:
                requestRepaint(true);
                if (scrollDown()) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset -= MainCanvas.whiteStyle.charHeight;
            /* Clamp top */
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            requestRepaint(true);
            return true;
        }
        return false;
    }

    private boolean scrollDown() {
        // Never scrolls when the content fits, because then contentHeight-height is 0 or less.
        if (scrollOffset < (contentHeight - height)) {
            scrollOffset += MainCanvas.whiteStyle.charHeight;
            /* Clamp bottom */
            if (scrollOffset > (contentHeight - height)) {
                scrollOffset = (contentHeight - height);
            }
            requestRepaint(true);
            return true;
        }
        return false;
    }
}
