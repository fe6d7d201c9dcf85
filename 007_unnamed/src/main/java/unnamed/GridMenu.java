/*
 * Arranges selectable items in rows of possibly unequal length and keeps a row/column cursor on
 * one of them. Keys and selection go first to the item under the cursor, and the cursor moves only
 * when that item does not consume the key. addItem appends to the last row and addRow starts a new
 * one, and the cursor lands on the first cell as soon as one exists. Each cursor move asks
 * exchangeState to swap state between the new and old cell, and the move is undone when it
 * refuses. Painting, offsets, refresh, enter and leave walk every row in order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GridMenu extends Selectable {
    /**
     * Cursor column; -1 until the first item is added.
     */
    public int col;
    /**
     * Cursor row; -1 until the first row exists.
     */
    public int row;
    /**
     * Number of rows, raised only by addRow; moving down uses it as the bound.
     */
    public int rowCount;
    /**
     * Vector of row Vectors, each holding that row's items left to right.
     */
    public Vector rows;

    public GridMenu() {
        this.kind = 1;
        this.col = -1;
        this.row = -1;
        this.rowCount = 0;
        bgColor = -1;
        this.rows = new Vector();
    }

    public void addItem(Selectable item) {
        // The first item creates the first row, so items can be added without calling addRow;
        // later items go to whatever row is last.
        if(this.rowCount == 0) {
            addRow();
        }

        // The first item puts the cursor column at 0; addRow has already set the row to 0.
        if(this.col < 0) {
            this.col = 0;
        }

        ((Vector) this.rows.elementAt(this.rowCount - 1)).addElement(item);
    }

    public void addRow() {
        Vector row = new Vector();
        this.rows.addElement(row);
        rowCount += 1;

        if(this.row < 0) {
            this.row = 0;
        }

    }

    public final boolean canSelect() {
        return true;
    }

    public void refresh() {
        super.refresh();

        // Every item is cast to GridMenu here, so items must be GridMenu instances.
        for(int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.elementAt(i);

            for(int j = 0; j < row.size(); j++) {
                ((GridMenu) row.elementAt(j)).refresh();
            }

        }

    }

    public final Selectable getItem(int row, int col) {
        Selectable item = null;
        // Returns null when row or col lies past the end of the grid or of that row.
        if(null != rows && rows.size() > row) {
            Vector line = (Vector) rows.elementAt(row);
            if(null != line && line.size() > col) {
                item = (Selectable) line.elementAt(col);
            }
        }

        return item;
    }

    public final void focusFirst() {
        if(selectable) {
            GridMenu current;
            // With the cursor on an existing item, that item is deselected, the cursor jumps to
            // (0,0) and focus goes down into the first item if it is selectable; in every other
            // case this grid marks itself focused.
            if(this.col >= 0 && this.row >= 0) {
                if((current = (GridMenu)getItem(this.row, this.col)) != null) {
                    current.setSelected2(false);
                    this.col = 0;
                    this.row = 0;
                    if((current = (GridMenu)getItem(this.row, this.col)) != null && current.selectable)
                        current.focusFirst();
                    else
                        focused = true;
                } else
                    focused = true;
            } else
                focused = true;

            requestRepaint(false);
        }
    }

    public final void focusLast() {
        if(selectable) {
            GridMenu current;
            // Deselects the current item, moves the cursor to column 0 of the last row and lets
            // that item focus its own last element; if the cursor names no item, only the repaint
            // happens.
            if(this.col >= 0 && this.row >= 0) {
                if((current = (GridMenu) getItem(this.row, this.col)) != null) {
                    current.setSelected2(false);
                    if(null != rows) {
                        col = 0;
                        row = rows.size() - 1;
                        Vector line = (Vector) rows.elementAt(row);

                        if(null != line && line.size() > 0) {
                            ((GridMenu) line.elementAt(col)).focusLast();
                        }
                    }
                }
            } else
                focused = true;

            requestRepaint(false);
        }
    }

    public boolean setSelected2(boolean synthetic) {
        boolean result = false;
        if(selectable) {
            // With a cursor the request passes to the current item and false is returned; without
            // one the grid acts as a leaf, updates focused and returns true.
            if(this.col >= 0 && this.row >= 0) {
                Selectable current;
                if((current = getItem(this.row, this.col)) != null) {
                    current.setSelected2(synthetic);
                }
            } else {
                // Children are told only when the focus state actually changes.
                if(synthetic != this.focused) {
                    for(int i = 0; i < children.size(); i++) {
                        Widget child;
                        if ((child = (Widget)children.elementAt(i)) != null)
                            child.setSelected(synthetic);
                    }

                    // Losing focus with a foreground colour set and no background colour requests
                    // a forced repaint on top of the plain one below.
                    if(this.color >= 0 && bgColor < 0 && !synthetic) {
                        requestRepaint(true);
                    }
                }

                this.focused = synthetic;
                result = true;
            }

            requestRepaint(false);
        }

        return result;
    }

    public final boolean isChecked() {
        return focused;
    }

    public final void setOffset(int x, int y) {
        super.setOffset(x, y);

        // Items are updated even when super returned early on unchanged offsets, and each is given
        // this grid's absolute origin.
        if(null != rows) {
            for(int i = 0; i < rows.size(); i++) {
                Vector row = (Vector) rows.elementAt(i);

                for(int j = 0; j < row.size(); j++) {

                    GridMenu item;
                    if((item = (GridMenu)row.elementAt(j)) != null) {
                        item.setOffset(this.x + this.offsetX, this.y + this.offsetY);
                    }
                }
            }
        }
    }

    public boolean onKey(int key) {
        boolean handled = false;
        int mappedKey = MainCanvas.mapKey(key);

        if(this.row >= 0 && this.col >= 0) {
            Vector row;
            Selectable selected;
            // The current item sees the key first, and navigation runs only if it returns false;
            // rows.elementAt throws if the cursor is out of range, so the cursor has to stay
            // inside the grid.
            handled = (selected = (Selectable)(row = (Vector) rows.elementAt(this.row)).elementAt(this.col)).onKey(key);

            if(!handled) {
                Selectable back;
                Selectable from;

                switch(mappedKey) {
                    // Code 2 steps one column back. Every move follows one pattern: shift the
                    // cursor, let exchangeState(new item, old item) decide, and put the cursor
                    // back if it returns false.
                    case 2:
                        if(this.col > 0) {
                            this.col -= 1;
                            from = getItem(this.row, this.col);
                            back = getItem(this.row, this.col + 1);
                            if(null != from && null != back) {
                                handled = exchangeState(from, back);
                            }

                            if(false == handled) {
                                this.col += 1;
                            }
                        }
                        break;

                    case 5:
                        // n is this row's last index, so code 5 cannot step past it; e.g. 3 items
                        // with col 2 gives n 2 and no move.
                        int n = ((Vector) this.rows.elementAt(this.row)).size() - 1;

                        if(this.col >= 0 && this.col < n) {
                            this.col += 1;
                            from = getItem(this.row, this.col);
                            back = getItem(this.row, this.col - 1);
                            if(null != from && null != back) {
                                handled = exchangeState(from, back);
                            }

                            if(false == handled) {
                                this.col -= 1;
                            }
                        }
                        break;

                    case 1:
                        if(this.row > 0) {
                            // col_tmp saves the column because the target row may be shorter: with
                            // col 3 and a 2-item row above, col clamps to 1, and a refused
                            // exchange restores the row and col 3.
                            int col_tmp = this.col;

                            this.row -= 1;
                            n = ((Vector) this.rows.elementAt(this.row)).size();

                            if(this.col >= n) {
                                this.col = n - 1;
                            }

                            Selectable from2 = getItem(this.row, this.col);
                            Selectable back2 = getItem(this.row + 1, col_tmp);
                            if(null != from2 && null != back2) {
                                handled = exchangeState(from2, back2);
                            }

                            if(false == handled) {
                                this.row += 1;
                                this.col = col_tmp;
                            }
                        }
                        break;

                    case 6:
                        if(this.row >= 0 && this.row < this.rowCount - 1) {
                            int col_tmp = this.col;

                            this.row += 1;
                            n = ((Vector) (this.rows.elementAt(this.row))).size();

                            // Clamped only when the lower row has items; for an empty row getItem
                            // returns null, no exchange runs and the move is undone.
                            if(this.col >= n && n > 0) {
                                this.col = n - 1;
                            }

                            Selectable from2 = getItem(this.row, this.col);
                            Selectable back2 = getItem(this.row - 1, col_tmp);

                            if(null != from2 && null != back2) {
                                handled = exchangeState(from2, back2);
                            }

                            if(false == handled) {
                                this.row -= 1;
                                this.col = col_tmp;
                            }
                        }
                        break;
                    // Code 8 reaches handleActionKey only after the current item declined it.
                    case 8:
                        handled = handleActionKey(key);
                        break;
                }
            }
        } else if(mappedKey == 8) {
            // With no cursor only code 8 is handled; every other key returns false.
            handled = handleActionKey(key);
        }
        return handled;
    }

    public boolean onKeyRelease(int key) {
        boolean handled = false;
        int mappedKey = MainCanvas.mapKey(key);

        if(this.row >= 0 && this.col >= 0) {
            // Mirrors onKey: the current item gets the release first, then code 8 goes to
            // handleSecondaryKey.
            handled = ((Selectable) ((Vector) this.rows.elementAt(this.row)).elementAt(this.col)).onKeyRelease(key);

            if(!handled) {
                switch(mappedKey) {
                    case 8:
                        handled = handleSecondaryKey(key);
                        break;
                }
            }
        } else if(mappedKey == 8) {
            handled = handleSecondaryKey(key);
        }

        return handled;
    }

    public boolean paint(Graphics g, boolean dirty) {
        boolean result = false;
        boolean flag = dirty;
        Selectable item = null;

        // The grid draws itself only when visible, and its return value replaces the flag passed
        // to the items; the items are painted either way.
        if(true == visible) {
            result = flag = super.paint(g, flag);
        }
        
        if(null != rows) {
            for(int i = 0; i < rows.size(); i++) {
                Vector row = (Vector) rows.elementAt(i);

                for(int j = 0; j < row.size(); j++) {
                    // The last checked item in row order is held back and drawn after the others,
                    // so it ends up on top.
                    if(((Selectable)row.elementAt(j)).isChecked()) {
                        item = (Selectable)row.elementAt(j);
                    } else {
                        result |= ((Widget)row.elementAt(j)).paint(g, flag);
                    }

                }
            }
        }

        if(null != item) {
            result |= item.paint(g, flag);
        }

        return result;
    }

    public void paintSelf(Graphics g) {
        paintBackground(g);
        paintFocusRing(g);
        super.dirty = false;
    }

    /**
     * By default the key is consumed.
     */
    public boolean handleActionKey(int key) {
        return true;
    }

    public boolean handleSecondaryKey(int key) {
        return true;
    }

    public Selectable getCurrent(boolean recurse) {
        Selectable result = this;
        Vector row;

        // With no cursor the grid itself is current. A recursive lookup descends through items as
        // GridMenu instances until one without a cursor returns itself.
        if(this.row >= 0 && this.col >= 0 && null != rows && (row = (Vector)rows.elementAt(this.row)) != null) {
            if(false == recurse) {
                result = (Selectable)row.elementAt(this.col);
            } else {
                GridMenu item;
                if((item = (GridMenu)row.elementAt(this.col)) != null)
                    result = item.getCurrent(true);
            }
        }

        return result;
    }

    public void onEnter() {
        int height = 0;
        int diff = 0;

        for(int i = 0; i < children.size(); i++) {
            Widget child;
            (child = (Widget)children.elementAt(i)).onEnter();

            // height becomes the largest bottom edge (y + height) among children and items after
            // their onEnter; e.g. a child at y 10, height 20 and an item at y 40, height 15 give
            // 55, and no members give 0.
            if((diff = child.y + child.height) > height) {
                height = diff;
            }
        }

        if(null != rows) {
            for(int i = 0; i < rows.size(); i++) {
                Vector row = (Vector) rows.elementAt(i);

                for(int j = 0; j < row.size(); j++) {
                    Widget child;

                    (child = (Widget) row.elementAt(j)).onEnter();
                    if((diff = child.y + child.height) > height) {
                        height = diff;
                    }
                }
            }
        }

        this.height = height;
    }

    public final void onLeave() {
        // Each child and item gets offsetY set to this grid's absolute top before its own onLeave
        // runs.
        for(int i = 0; i < children.size(); i++) {
            Widget child;
            (child = (Widget)children.elementAt(i)).offsetY = offsetY + y;
            child.onLeave();
        }

        if(null != rows) {
            for(int i = 0; i < rows.size(); i++) {
                Vector row = (Vector) rows.elementAt(i);

                for(int j = 0; j < row.size(); j++) {
                    Widget child;

                    (child = (Widget) row.elementAt(j)).offsetY = offsetY + y;
                    child.onLeave();
                }
            }

        }
    }
}
