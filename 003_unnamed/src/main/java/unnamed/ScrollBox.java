/*
 * Stacks rows of child widgets vertically inside a clipped box and scrolls them with the up and
 * down keys, drawing a scroll bar when the content is taller than the box. NEW parses markup into
 * rows and marks the layout stale, and paint then rebuilds it through layoutRows before drawing.
 * paintTree offsets every child by scrollOffset and paints only rows that overlap the visible
 * window. handleKey keeps scrollOffset between 0 and contentHeight minus height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final public class ScrollBox extends ChildGrid {
    /**
     * Cleared by NEW and RESIZE; while it is false, paint lays the rows out again.
     */
    public boolean laidOut = false;
    public int savedClipX, savedClipY, savedClipW, savedClipH;
    /**
     * Pixels of content hidden above the top edge, kept between 0 and contentHeight - height by
     * the scroll methods.
     */
    public int scrollOffset = 0;
    public int contentHeight = 0;
    /**
     * When true, the last row is placed at the top. Set by LIFO and FIFO, and takes effect at the
     * next layout.
     */
    public boolean reverse = false;

    public final void onCommand(String cmd, String arg) {
        if (cmd.equals("NEW")) {
            MarkupScreen page = MainCanvas.getPage();

            // Table binding is switched on only while the new content is parsed into this box.
            page.bindTables(true);
            page.parseChildren(new StringCursor(arg), this, width, height);
            page.bindTables(false);
            laidOut = false;

        } else if (cmd.equals("LIFO")) {
            reverse = true;

        } else if (cmd.equals("FIFO")) {
            reverse = false;

        } else if (cmd.equals("RESIZE")) {
            laidOut = false;
        }
    }

    /**
     * Places the first widget of each non-empty row at full width, one under another, and sums
     * their heights into contentHeight. If the total exceeds the box, for example 130 in a box 100
     * high, every row is laid out again 4 pixels narrower to leave room for the bar, since
     * narrower widgets may change height.
     */
    private void layoutRows() {
        laidOut = true;
        contentHeight = 0;

        for (int r = 0; r < rows.size(); r++) {

            // Normal top to bottom placement unless reversed
            Vector row;
            if (reverse) {
                row = (Vector) rows.elementAt((rows.size() - r - 1));
            } else {
                row = (Vector) rows.elementAt(r);
            }
            if (row.size() <= 0)
                continue;

            Widget w = (Widget) row.firstElement();
            w.x = 0;
            w.width = width;
            w.onTick();
            w.y = contentHeight;
            w.onReset();
            contentHeight += w.height;
        }

        // Content overflows: lay out again leaving room for the scroll bar
        if (contentHeight > height) {
            contentHeight = 0;

            for (int r = 0; r < rows.size(); r++) {
                // Normal top to bottom placement unless reversed
                Vector row;
                if (reverse) {
                    row = (Vector) rows.elementAt((rows.size() - r - 1));
                } else {
                    row = (Vector) rows.elementAt(r);
                }
                if (row.size() <= 0)
                    continue;

                Widget w = (Widget) row.firstElement();
                w.x = 0;
                w.width = width - 4;
                w.onTick();
                w.y = contentHeight;
                w.onReset();
                contentHeight += w.height;
            }
        }
    }

    public final boolean paintTree(Graphics g, boolean forceRepaint) {
        boolean didRepaint = forceRepaint;

        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipW = g.getClipWidth();
        savedClipH = g.getClipHeight();
        // Clips painting to the box so rows scrolled out of view are cut off. The caller's clip is
        // saved in fields and restored at the end.
        g.setClip(x + offsetX, y + offsetY, width - 1, height - 1);

        if (visible) {

            if (forceRepaint || this.needsRepaint) {
                didRepaint = true;

                // Paint background
                this.paint(g);
            }

            for (int i = 0; i < children.size(); i++) {
                Widget child = (Widget) children.elementAt(i);
                child.setOffset(x + offsetX, y + offsetY - scrollOffset);
                child.paintTree(g, didRepaint);
            }
        }

        for (int r = 0; visible && r < rowCount; r++) {
            Vector row = (Vector) rows.elementAt(r);
            for (int i = 0; i < row.size(); i++) {
                Widget w = (Widget) row.elementAt(i);
                w.setOffset(x + offsetX, y + offsetY - scrollOffset);

                // Paints a row only if it overlaps the window: with scrollOffset 50 and height
                // 100, a row at y 40 with height 20 is shown, but a row at y 160 is not.
                if ((w.y + w.height > scrollOffset)
                        && (w.y - scrollOffset < height))
                    w.paintTree(g, didRepaint);
            }
        }

        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);

        return didRepaint;
    }

    public final boolean setFocused(boolean f) {
        hasFocus = f;
        return hasFocus;
    }

    public final void paint(Graphics g) {
        if (!laidOut)
            layoutRows();

        if (color >= 0) {
            g.setColor(color);
            g.fillRect(x + offsetX, y + offsetY, width - 1, height - 1);
        }

        if (hasFocus && focused) {
            drawFocusRect(g, x + offsetX, y + offsetY, width - 1, height - 1);
        }

        if (contentHeight > height) {
            // draw scroll bar
            g.setColor(0x666666);
            g.fillRect(x + offsetX + width - 4, y + offsetY, 4, height);
            // The thumb length is proportional to the visible share: height 100 and content 250
            // give 40. Its position scales scrollOffset the same way, so offset 150 puts it 60
            // pixels down; the trailing integer division adds 0 while scrollOffset is below
            // contentHeight.
            int sbLen = height * height / contentHeight;
            int sbPos = (scrollOffset * height / contentHeight)
                    + (y + offsetY + (scrollOffset / contentHeight));
            g.setColor(0xcccccc);
            g.fillRect(x + offsetX + width - 4, sbPos, 4, sbLen);
        }

        needsRepaint = false;
    }

    /**
     * Returns true only when the box actually scrolled, so at either end the key is left for other
     * handlers.
     */
    public final boolean handleKey(int keyCode) {
        int action;

        action = MainCanvas.mapKeyToAction(keyCode);

        if (action == Canvas.UP) {
            repaint(true);
            if (scrollUp())
                return true;

        } else if (action == Canvas.DOWN) {
            repaint(true);
            if (scrollDown())
                return true;

        }
        return false;
    }

    private boolean scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset -= MainCanvas.F_WHITE.scrollStep;
            if (scrollOffset < 0)
                scrollOffset = 0;
            repaint(true);
            return true;
        }
        return false;
    }

    private boolean scrollDown() {

        // When the content fits the box, this bound is 0 or less and no scrolling happens.
        if (scrollOffset < contentHeight - height) {
            scrollOffset += MainCanvas.F_WHITE.scrollStep;
            if (scrollOffset > contentHeight - height)
                scrollOffset = contentHeight - height;
            repaint(true);
            return true;
        }
        return false;
    }

}
