/*
 * A grid of text cells: each "R" command appends one pipe-separated row, "UR" sets pipe-separated
 * headers, and other commands set lines and styling. Column widths are measured lazily from cell
 * text and stretched to fill the table width whenever layoutValid is false, either in paint or in
 * onTick. Selection is the whole table, one row, or one column, moved with the arrow keys. FIRE
 * loads the header entry at the selected index as a URL.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;


public final class Table extends ChildGrid {
    // Vars
    public Vector cellRows;
    public String[] headers = null;
    public int headerCount = 0;
    public int cellRowCount;
    public int columnCount;
    public int selectedIndex;
    public int selectableCount;
    public int rowHeight;
    public int[] columnWidths;
    public int maxColumnWidth;
    /**
     * Mode 3 draws only an outline, mode 2 moves with UP/DOWN and outlines one row, mode 1 moves
     * with LEFT/RIGHT and draws no highlight.
     */
    public int selectionMode; // 3 = whole table, 2 = per row, 1 = per column

    // Style
    public FontStyle font;
    public boolean showColumnLines = false;
    public boolean showRowLines = false;
    public boolean hasHeader = false;
    public boolean fixedFirstColumn = false;
    /**
     * Only the R command clears this; the other commands leave the current widths and
     * selectableCount in place.
     */
    public boolean layoutValid = false; // set to false on add row

    public Table() {
        super();
        this.cellRows = new Vector();
        this.cellRowCount = 0;
        this.spacing = 3;
        this.columnCount = 0;
        this.selectedIndex = 0;
        this.selectableCount = 0;
        this.font = MainCanvas.F_WHITE;
        this.selectionMode = 3;
    }

    // Paint the table at x, y, as a rectangle
    public final void paint(Graphics g) {
        if(!this.layoutValid) {
            this.layoutColumns();
        }

        // The background box leaves out the header row and the fixed first column, which get
        // textColor fills below.
        if(this.color >= 0) {
            g.setColor(this.color);
            int xPos = this.x + this.offsetX;
            int yPos = this.y + this.offsetY;
            int wBox = this.width;
            int hBox = this.height;
            if(this.hasHeader) {
                yPos += this.rowHeight; // uniform cell heights
                hBox -= this.rowHeight;
            }
            // Guarded by columnCount because columnWidths only exists, sized to columnCount, after
            // a layout with at least one row.
            if(this.fixedFirstColumn && this.columnCount > 0) {
                xPos += this.columnWidths[0];
                wBox -= this.columnWidths[0];
            }
            g.fillRect(xPos, yPos, wBox, hBox);
        }

        if(this.fixedFirstColumn && this.textColor >= 0) {
            g.setColor(this.textColor);
            if(this.columnCount > 0)
                g.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.columnWidths[0], this.height);
        }

        if(this.hasHeader && this.textColor >= 0) {
            // Hilite the header texts
            g.setColor(this.textColor);
            g.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.rowHeight);
        }

        // scan for rows and columns to print
        int rowY = this.y + this.offsetY + (this.rowHeight / 2); // assumes vertical center

        for(int i = 0; i < this.cellRowCount; ++i) {
            this.paintRow(g, rowY, i);

            rowY += this.rowHeight;
        }

        // paint lines between rows
        if(this.showRowLines && this.textColor >= 0) {
            // Starting one pixel above makes each line fall on the last pixel of a row: with top
            // 100 and rowHeight 20, lines go at 119, 139, and so on, cellRowCount-1 lines in all.
            int z =  this.y + this.offsetY - 1; // fit in bounds
            for (int i = 0; i < (this.cellRowCount - 1); ++i) {
                z += this.rowHeight;
                g.setColor(this.textColor);
                g.drawLine(this.x + this.offsetX, z, this.x + this.offsetX + (this.width - 1), z);
            }
        }

        // paint lines between columns
        if(this.showColumnLines && this.textColor >= 0) {
            int k = this.x + this.offsetX;
            for (int i = 0; i < (this.columnCount - 1); ++i) {
                k += this.columnWidths[i];
                g.setColor(this.textColor);
                // Drawn at k-1 so the separator stays inside the column to its left.
                g.drawLine(k-1, this.y + this.offsetY, k-1, this.y + this.offsetY + (this.height-1));
            }
        }


        // draw the cell highlighter
        if ( this.hasFocus ) {
            // MIDP setColor ignores the high byte, so only the low 24 bits give the color.
            g.setColor(0xffcccc00); // yellowish
            if(this.selectionMode == 3) {
                g.drawRect(this.x + this.offsetX, this.y + this.offsetY, this.width-1, this.height-1);

            } else if(this.selectionMode == 2) {
                int selY = this.y + this.offsetY + (this.rowHeight * this.selectedIndex);
                // The header row is not selectable, so the outline drops one row: index 0 is drawn
                // at the second row.
                if(this.hasHeader)
                    selY += this.rowHeight;
                g.drawRect(this.x + this.offsetX, selY, this.width-1, this.rowHeight);
            }
        }

        this.needsRepaint = false;
    }


    /*
     * Paint * a row in a table *
     * Params: Graphics g, int rowY, int r
     * Returns: void
     */
    private void paintRow(Graphics g, int rowY, int r) {
        String[] cells = (String[]) this.cellRows.elementAt(r);
        
        FontStyle f = this.font;
        int colX = this.x + this.offsetX + this.spacing;

        if(this.selectionMode == 2) {
            // rows that have an entry in the headers list use the highlight font
            int col = r;
            if(this.hasHeader) {
                col -= 1;
            }
            if(col >= 0 && col < this.headerCount && null != headers[col])
                f = MainCanvas.F_YELLOW;
        }

        for (int j = 0; j < cells.length; ++j) {
            try {
                // Text is always wrapped with this.font even when f is F_YELLOW. If a cell throws,
                // it is skipped and colX does not advance for it.
                f.draw(g, this.font.wrap(cells[j], this.columnWidths[j]), colX, rowY, Graphics.VCENTER | Graphics.LEFT);
                colX += this.columnWidths[j];
            } catch (Exception e) {}
        }
    }


    public final void onCommand(final String cmd, final String vals) {
        // Layout is invalidated first so the next paint or tick re-measures with the new row.
        if(cmd.equals("R")) {
            this.layoutValid = false;
            this.parseRow(vals);
        }
        
        else if(cmd.equals("UR")) {
            this.setHeaders(vals);
        }
        
        else if(cmd.equals("VD")) {
            this.showRowLines = Table.parseBoolean(vals);
        }
        else if(cmd.equals("HD")) {
            this.showColumnLines = Table.parseBoolean(vals);
        }
        else if(cmd.equals("VH")) {
            this.fixedFirstColumn = Table.parseBoolean(vals);
        }
        else if(cmd.equals("HH")) {
            this.hasHeader = Table.parseBoolean(vals);
        }


        // Selector modes
        else if(cmd.equals("RST")) {
            // selectable per row
            this.selectionMode = 2;
        } else if(cmd.equals("CST")) {
            // selectable per column
            this.selectionMode = 1;
        }
    }


    private static boolean parseBoolean(String v) {
        // Only the exact string "T" is true; "t", "true" and anything else give false.
        return (v.equals("T") ? true : false);
    }





    /*
     * Grow an array by one slot, copying the old entries
     * Params: String[] items
     * Returns: String[]
     */
    private static String[] growArray(String[] items) {
        String[] items2 = null;
        try {
            items2 = new String[items.length + 1];
            for (int i = 0; i < items.length; ++i) {
                items2[i] = items[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items2;
    }



    /*
     * add a row to a table collection from a string in blocks delineated by pipe char
     * Params: String delimited
     * Returns: void
     */
    private void parseRow(String delimited) {
        String[] cells = null;
        try {
            // Each new row starts at the previous row's length, so trailing cells missing from a
            // shorter line stay null instead of shrinking the row.
            if(this.cellRowCount > 0) {
                // clone the size of the prev row
                cells = new String[ ((String[]) this.cellRows.elementAt(this.cellRowCount-1)).length ];
            } else {
                cells = new String[1];
            }


            // tokenize
            int idx1 = 0;
            int idx2 = delimited.indexOf("|");
            int col = 0;
            while(idx2 != -1) {
                if(cells.length <= col) {
                    cells = Table.growArray(cells);
                }

                // An empty piece between two pipes is left null. E.g. "a||c" from a length-1 start
                // gives ["a", null, "c"], growing twice.
                if(idx1 < idx2)
                    cells[col] = delimited.substring(idx1, idx2);

                idx1 = idx2 + 1;
                idx2 = delimited.indexOf("|", idx1);

                ++col;
            }

            // the final cell with no ending pipe
            if(idx1 < delimited.length()) {
                if(col >= cells.length)
                    cells = Table.growArray(cells);
                cells[col] = delimited.substring(idx1);
            }

            // The row is added only after it has been tokenized, so a parse failure adds nothing
            // and leaves cellRowCount unchanged.
            this.cellRows.addElement(cells);
            // check max cols for table width
            if(cells.length > this.columnCount) {
                // columnCount is at least every row's length, which keeps columnWidths indexing by
                // cell position in bounds.
                this.columnCount = cells.length;
            }
            ++this.cellRowCount;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    

    /*
     * set the headers
     * Params: String values (pipe delimited)
     * Returns: void
     */
    private void setHeaders(final String values) {
        int min = 0;
        int i0;

        // if single value (no pipe char)
         if((i0 = values.indexOf("|")) < 0) {
            this.headers = new String[1];
            this.headers[0] = values;
            this.headerCount = 1;
            return;
         }

         // otherwise, split on the pipe char
         if(this.columnCount > 0)
            this.headers = new String[this.columnCount];
         else
            this.headers = new String[4]; // count unknown

         while(i0 != -1) {
             // copy element to add (check bounds)
             if(this.headerCount >= this.headers.length) {
                this.headers = Table.growArray(headers);
             }

             // Unlike parseRow, an empty piece becomes "" rather than null; e.g. "a|b|" gives "a"
             // and "b", and later array slots stay null.
             this.headers[this.headerCount] = values.substring(min, i0);
             this.headerCount++;

             min = i0 + 1;
             i0 = values.indexOf("|", min);
         }

         if(min < values.length()) {

             // copy final cell
             if(this.headerCount >= this.headers.length)
                this.headers = Table.growArray(headers);
             this.headers[this.headerCount] = values.substring(min);
             this.headerCount++;
             
         }
    }


    // Lazy method to measure the columns
    private void layoutColumns() {
        int ec = 0;
        this.maxColumnWidth = 0;
        if(this.cellRows.size() > 0) {
            String[] c2 = (String[])this.cellRows.elementAt(0);
            if(null != c2)
                ec = this.columnCount;

            // row height
            if(this.cellRowCount > 0) {
                // Integer division: height 90 over 4 rows gives rowHeight 22, leaving 2 pixels
                // unused.
                this.rowHeight = this.height / this.cellRowCount;
            } else {
                this.rowHeight = 1;
            }

            this.columnWidths = new int[ec];
            if(this.cellRowCount > 0 && ec > 0) {

                // determine the max column widths
                String[] r1c = (String[]) this.cellRows.firstElement();
                for (int j = 0; j < r1c.length; ++j) {
                    // The first row pads each width by 2 and does not update maxColumnWidth; later
                    // rows pad by 4 and only they can raise it.
                    this.columnWidths[j] = this.font.measure(r1c[j]) + 2;
                }

                // measure the other columns and rows
                for (int i = 1; i < this.cellRows.size(); ++i) {
                    String[] cells = (String[]) this.cellRows.elementAt(i);

                    // test colwidths, update max
                    for (int j = 0; j < cells.length; ++j) {
                        int c0 = this.font.measure(cells[j]) + 4;
                        if(c0 > this.columnWidths[j]) {
                            this.columnWidths[j] = c0;
                            if(c0 > this.maxColumnWidth) {
                                // save the widest col
                                this.maxColumnWidth = c0;
                            }
                        }
                    }
                }
            }


            // spread the remaining width evenly over the columns
            int w0 = this.spacing;
            for(int i = 0; i < ec; ++i) {
                w0 += this.columnWidths[i];
            }
            // Shares the leftover width equally. E.g. width 200, spacing 3 and widths 40 and 60
            // give w0 103 and an increment of 48, for widths 88 and 108; when the content is wider
            // than the table, the increment is negative and the columns shrink.
            int increment = (this.width - w0) / ec;
            for(int i = 0; i < ec; ++i) {
                this.columnWidths[i] += increment;
            }


            // determine the max selections
            if(this.selectionMode == 2) {
                this.selectableCount = this.cellRowCount;
                if(this.hasHeader)
                    this.selectableCount--;
            } else if(this.selectionMode == 1) {
                this.selectableCount = ec;
                if(this.fixedFirstColumn)
                    this.selectableCount--;
            }
        }
        this.layoutValid = true;
    }




    // Handle key presses
    public final boolean handleKey(final int keyCode) {

        switch(MainCanvas.mapKeyToAction(keyCode)) {
            // ------------------------------------------------------------------------------------
            // UP key
            // ------------------------------------------------------------------------------------
            case Canvas.UP:
                // Returns true only when the selection actually moves; at an edge or in another
                // mode it falls through to false so the caller can handle the key.
                if(this.selectionMode == 2) {
                    if(this.selectedIndex > 0) {
                        this.selectedIndex -= 1;
                        this.needsRepaint = true;
                        return true;
                    }
                }
                break;

            // ------------------------------------------------------------------------------------
            // LEFT
            // ------------------------------------------------------------------------------------
            case Canvas.LEFT:
                if(this.selectionMode == 1) {
                    if(this.selectedIndex > 0) {
                        this.selectedIndex -= 1;
                        this.needsRepaint = true;
                        return true;
                    }
                }
                break;

            // ------------------------------------------------------------------------------------
            // RIGHT
            // ------------------------------------------------------------------------------------
            case Canvas.RIGHT:
                if(this.selectionMode == 1) {
                    if(this.selectedIndex < (this.selectableCount-1)) {
                        this.selectedIndex += 1;
                        this.needsRepaint = true;
                        return true;
                    }
                }
                break;

            // ------------------------------------------------------------------------------------
            // DOWN
            // ------------------------------------------------------------------------------------
            case Canvas.DOWN:
                if(this.selectionMode == 2) {
                    if(this.selectedIndex < (this.selectableCount-1)) {
                        this.selectedIndex += 1;
                        this.needsRepaint = true;
                        return true;
                    }
                }
                break;

            // ------------------------------------------------------------------------------------
            // ACTION
            // ------------------------------------------------------------------------------------
            case Canvas.FIRE:
                // Loading a header URL still returns false.
                if(null != this.headers && this.selectedIndex < this.headers.length && this.headers[this.selectedIndex] != null) {
                    MainCanvas.loadUrl(this.headers[this.selectedIndex]);
                }
                break;
        }
        
        return false;
    }



    // Sets the height of the collection to fit all rows, then lays out the columns
    public final void onTick() {
        // Recompute as rowCount * (2 * spacing + cellHeight)
        this.height = this.font.lineHeight + this.spacing + this.spacing;
        // E.g. a 14 pixel font, spacing 3 and 5 rows give 100, so layoutColumns then computes
        // rowHeight 20, one font line plus spacing above and below.
        this.height = this.cellRowCount * this.height;

        this.layoutColumns();
    }
    


}
