/*
 * A vertical list that stacks one focusable item per grid row and moves a highlight band between
 * the rows. addItem opens a new row for each item and places it below the previous one, using the
 * list's own height as the row pitch. setFocused and the UP/DOWN keys change selectedRow, stepping
 * back whenever they land on an item that is not selectable, and FIRE presses and releases go to
 * the item under the cursor. paintTree draws the background image or fill colour, then the
 * highlight for the selected row, then the inherited child painting on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PagedList extends GridPanel {
    /**
     * Number of items appended so far; it sets the vertical slot of the next item.
     */
    public int itemCount;
    public String imagePath;
    public int focusColor;

    public final void addItem(FocusableWidget item) {
        appendItem(item);
    }

    /**
     * Each item gets its own row at x 3 and y itemCount * height. With height 20, the third item
     * (itemCount 2) sits at y 40.
     */
    private void appendItem(FocusableWidget item) {
        addRow();
        super.addItem(item);
        item.setOffset(3, itemCount * height);
        itemCount++;
    }

    public final void setLabel(String path) {
        this.imagePath = path;
    }

    /**
     * Focus always starts on row 0, or on row 1 when row 0 holds an item that is not selectable,
     * such as a header. Only one step is tried, and the method returns true in every case.
     */
    public final boolean setFocused(boolean focus) {
        super.setFocused(focus);
        if (focus) {
            selectedRow = 0;
            FocusableWidget item = (GridPanel) getItem(selectedRow, selectedCol);
            if (null != item && item.selectable == false) {
                selectedRow++;
            }
        }
        return true;
    }

    /**
     * Accepts decimal text or hex text after "0x", for example "0x1F" gives 31. Negative results
     * are clamped to 0. Text that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static int parseNumber(String s) {
        int hex = s.indexOf("0x");
        int result;
        if (hex < 0) {
            result = Integer.parseInt(s);
        } else {
            result = Integer.parseInt(s.substring(hex + 2), 16);
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * Only the two colour attributes are read. Any other name is ignored and, unlike the sibling
     * widgets, is not passed to the superclass.
     */
    public final void setAttribute(String name, String value) {
        if (name.equals("PDBC")) {
            backgroundColor = parseNumber(value);
            return;
        }
        if (name.equals("PDHBC")) {
            focusColor = parseNumber(value);
        }
    }

    /**
     * UP is reported as handled even on the top row. DOWN returns false on the last row, so the
     * caller learns that the key was not used. Only FIRE is forwarded to the selected item, and
     * every other key goes to the superclass.
     */
    public final boolean handleKey(int key) {
        boolean handled = false;
        int ga = MovieCanvas.gameActionFor(key);
        switch (ga) {
            case Canvas.UP:
                if (selectedRow > 0) {
                    GridPanel iw = (GridPanel) getItem(selectedRow, selectedCol);
                    if (null != iw) {
                        iw.setFocused(false);
                    }
                    selectedRow--;
                    // The column is clamped to the new row's length. In a row with fewer cells,
                    // the cursor moves onto that row's last cell.
                    int sz = ((Vector) rows.elementAt(selectedRow)).size();
                    if (selectedCol >= sz) {
                        selectedCol = sz - 1;
                    }
                    iw = (GridPanel) getItem(selectedRow, selectedCol);
                    // Landing on a non-selectable item undoes the move instead of skipping past
                    // it. From row 1 with a header in row 0, pressing UP leaves the cursor on row
                    // 1.
                    if (null != iw && iw.selectable == false) {
                        selectedRow++;
                        iw = (GridPanel) getItem(selectedRow, selectedCol);
                    }
                    if (null != iw && iw.selectable) {
                        iw.setFocused(true);
                    }
                    invalidate(false);
                }
                handled = true;
                break;
            case Canvas.DOWN:
                if (selectedRow >= 0 && selectedRow < rowCount - 1) {
                    GridPanel iw = (GridPanel) getItem(selectedRow, selectedCol);
                    if (null != iw) {
                        iw.setFocused(false);
                    }
                    selectedRow++;
                    int sz = ((Vector) rows.elementAt(selectedRow)).size();
                    if (selectedCol >= sz) {
                        selectedCol = sz - 1;
                    }
                    iw = (GridPanel) getItem(selectedRow, selectedCol);
                    if (null != iw && iw.selectable == false) {
                        selectedRow--;
                        iw = (GridPanel) getItem(selectedRow, selectedCol);
                    }
                    if (null != iw && iw.selectable) {
                        iw.setFocused(true);
                    }
                    invalidate(false);
                } else {
                    handled = false;
                    break;
                }
                handled = true;
                break;
            case Canvas.FIRE:
                GridPanel iw = (GridPanel) getItem(selectedRow, selectedCol);
                if (null != iw) {
                    handled = iw.handleKey(key);
                }
                break;
            default:
                handled = super.handleKey(key);
        }
        return handled;
    }

    /**
     * Only FIRE releases reach the selected item, so it sees both halves of a press. Any other key
     * returns false.
     */
    public final boolean handleKeyRelease(int key) {
        boolean handled = false;
        int ga = MovieCanvas.gameActionFor(key);
        switch (ga) {
            case Canvas.FIRE:
                GridPanel iw = (GridPanel) getItem(selectedRow, selectedCol);
                if (null != iw) {
                    handled = iw.handleKeyRelease(key);
                }
                break;
        }
        return handled;
    }

    public final boolean paintTree(Graphics g, boolean topLeftCommand) {
        // A cursor on a non-selectable item is moved to row 1 before painting, which keeps a
        // header row in row 0 from being shown as selected.
        final FocusableWidget cursor = (GridPanel) getItem(selectedRow, selectedCol);
        if (null != cursor && cursor.selectable == false) {
            selectedRow = 1;
            GridPanel iw = (GridPanel) getItem(selectedRow, selectedCol);
            if (null != iw) {
                iw.setFocused(true);
            }
        }
        // Half the row height, for example 10 for a height of 20. It sizes the extra fills that
        // square off part of the rounded highlight.
        final int arcDia = height / 2;
        Image img = getImage(imagePath);
        if (null != img) {
            g.drawImage(img, offsetX + parentX, offsetY + parentY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(backgroundColor);
            g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
        }
        g.setColor(focusColor);
        // Row 0 gets a rounded highlight when borderStyle is positive. Every other row gets a
        // plain band at y offset selectedRow * height.
        if (selectedRow == 0) {
            if (borderStyle > 0) {
                g.fillRoundRect(offsetX + parentX, offsetY + parentY, width, height, borderStyle, borderStyle);
                g.fillRect(offsetX + parentX, offsetY + parentY + arcDia, height, height - arcDia);
                g.fillRect(offsetX + parentX + width - arcDia, offsetY + parentY, arcDia, height);
            } else {
                g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
            }
        } else {
            g.fillRect(offsetX + parentX, offsetY + parentY + selectedRow * height, width, height);
        }
        // Children are painted after the highlight so they appear on top of it.
        super.paintTree(g, true);
        needsRedraw = false;
        return topLeftCommand;
    }
}
