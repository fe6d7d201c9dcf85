/*
 * Holds a list of GridMenu pages and shows only the one at pageIndex: key presses and releases,
 * selection, painting and a deep getCurrent all go to that page. Horizontal keys and commands move
 * between pages, clamped to the first and last page, and sendMove tells the widget registered as
 * "LRID" about each move. Exceptions raised while reaching the current page are caught and
 * reported as handled, or as null from getCurrent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PagedMenu extends GridMenu {
    /**
     * Each element is cast to GridMenu when used, so addItem must be given GridMenu pages.
     */
    public Vector pages;

    public int pageCount;

    public int pageIndex;

    public PagedMenu() {
        this.pages = new Vector();
        this.pageIndex = 0;
        this.pageCount = 0;
    }

    public final Selectable getCurrent(boolean deep) {
        if(!deep) {
            return this;
        }
        try {
            if(this.pageCount <= 0) {
                return this;
            } else
                return ((GridMenu) pages.elementAt(this.pageIndex)).getCurrent(true);
        } catch(Exception e) {
            return null;
        }
    }

    public final void onCommand(String cmd, String value) {
        if(cmd.equals("CMD")) {
            // "CMD" changes pageIndex directly, without notifying "LRID" or changing selection.
            if(value.equals("R") && pageIndex < pageCount - 1) {
                pageIndex++;
            } else if(value.equals("L") && pageIndex > 0) {
                pageIndex--;
            }
            requestRepaint(true);
        } else if(cmd.equals("FSN")) {
            // "FSN" takes a decimal count and advances up to that many pages, stopping at the
            // last; e.g. 4 pages at index 1 with value 5 moves twice, to index 3, sending "R" each
            // time.
            int n = Integer.parseInt(value);

            for(int i = 0; i < n && pageIndex < pageCount - 1; i++) {
                sendMove("R");
                pageIndex++;
            }

        } else {
            super.onCommand(cmd, value);
        }
    }

    private void sendMove(String dir) {
        Widget menu;

        if((menu = Widget.findWidget("LRID")) != null) {
            menu.onCommand("CMD", dir);
        }

        // Deselects the page still at pageIndex, so callers change the index only after this call
        // and then select the new page.
        setSelected2(false);
        requestRepaint(true);
    }

    public final boolean setSelected2(boolean check) {
        boolean ret = true;

        try {
            if(pageCount > 0) {
                ret = ((GridMenu) pages.elementAt(pageIndex)).setSelected2(check);
            }
        } catch(Exception e) {
            ret = true;
        }

        requestRepaint(false);
        return ret;
    }

    public final void addItem(Selectable item) {
        // Adds a whole page, not a grid cell; the inherited rows stay empty.
        if(pageIndex < 0) {
            pageIndex = 0;
        }

        pages.addElement(item);
        pageCount++;
    }

    public final boolean onKey(int key) {
        boolean result = false;
        int mappedKey = MainCanvas.mapKey(key);

        // With no pages every key is consumed.
        if(pageCount == 0) {
            return true;
        }

        switch(mappedKey) {
            case 5:
                // Code 5 pages forward and code 2 pages back; at either end the key falls through
                // to the current page instead.
                if(pageIndex < pageCount - 1) {
                    sendMove("R");
                    pageIndex++;
                    setSelected2(true);

                    return true;
                }

                break;

            case 2:
                if(pageIndex > 0) {
                    sendMove("L");
                    pageIndex--;
                    setSelected2(true);

                    return true;
                }
                break;
        }

        try {
            if(pageCount > 0) {
                result = ((GridMenu) pages.elementAt(pageIndex)).onKey(key);
            }
        } catch(Exception e) {
            result = true;
        }
        requestRepaint(true);

        return result;
    }

    public final boolean onKeyRelease(int key) {
        boolean result = true;

        try {
            if(pageCount > 0) {
                GridMenu current = (GridMenu) pages.elementAt(pageIndex);
                result = current.onKeyRelease(key);
            }
        } catch(Exception e) {
            result = true;
        }

        return result;
    }

    public final boolean paint(Graphics g, boolean dirty) {
        // Clears its own dirty flag and never draws itself; only the current page paints.
        this.dirty = false;

        try {
            if(this.pageCount <= 0) {
                return true;
            } else
                return ((GridMenu) this.pages.elementAt(this.pageIndex)).paint(g, dirty);
        } catch(Exception e) {
            return true;
        }
    }
}
