/*
 * Shows rows of '^'-separated cells as a scrollable table with one selected row, set up entirely
 * through string attributes. setAttribute parses "TX" into a target widget id and '|'-separated
 * rows, and parses other attributes into per-column flags and row actions. Layout waits until the
 * first paintSelf, which runs initLayout, then layoutColumns, then buildCells, and afterwards
 * draws rows and a scroll bar inside a clip. Up and down keys move the selection, adjust rowScroll
 * and the drawn row window, and forward "U" or "D" to the target widget. A selected cell too wide
 * for its column scrolls sideways through timer-driven redraws that advance scrollX.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SelectableTable extends UrlCommandItem {
    /**
     * Index into textRows that navigate moves for "R" and "L"; currentText is the row at this
     * index.
     */
    private int pageIndex = 0;
    private int pageCount;
    /**
     * StringSlice rows in parse order; "TX" appends to this vector and does not clear it first.
     */
    private Vector textRows = new Vector();
    /**
     * Id looked up by Widget.findWidget in sendCommand to forward navigation commands.
     */
    private String targetId = "";
    private String currentText = "";
    private Vector actions = null;
    private Vector fixedColumns = null;
    private Vector stretchFlags = null;
    private Vector alignments = null;
    /**
     * Per row and column display text, cut to the column width by buildCells; drawRows reads only
     * this except for the scrolling cell.
     */
    private String[][] cells = (String[][])null;
    /**
     * Set once a cell starts scrolling; from then on paintSelf repaints the page behind the widget
     * so earlier frames don't show through.
     */
    private boolean scrolling = false;
    private int repeatCount = 0;
    /**
     * Horizontal pixel offset of the scrolling cell; drawRows advances it by 2 per frame and
     * moveUp and moveDown reset it to 0.
     */
    public int scrollX = 0;
    public int scrollY = 0;
    public int totalHeight = 0;
    /**
     * Pixel offset of the first row; every row's y position subtracts it.
     */
    public int rowScroll = 0;
    public int columnCount = 0;
    /**
     * firstRow and lastRow bound the rows drawRows paints; drawRows clamps them to valid indices,
     * so they may run past the ends.
     */
    public int firstRow = 0;
    public int lastRow = 50;
    public int visibleRows = 0;
    /**
     * Pixel width given to each column by layoutColumns; -1 marks a column that has no width yet
     * while layout runs.
     */
    public int[] columnWidths;
    /**
     * Column whose full text scrolls in the focused selected row; -1 turns scrolling off.
     */
    public int scrollColumn = -1;
    /**
     * Cleared by any change to the rows or page so that the next paintSelf rebuilds columns and
     * cells.
     */
    private boolean laidOut = false;
    public int selectedTextRow = 0;
    /**
     * drawRows replaces this with the black style the first time it fills a focused row with
     * borderColor.
     */
    private BitmapFont focusFont = MovieCanvas.styleMediumWhite;
    private BitmapFont normalFont = MovieCanvas.styleMediumWhite;
    private int stateCode = 0;

    /**
     * Draws a 4-pixel track on the right edge and a thumb whose position follows scrollY. Example:
     * lineHeight 10 with 20 rows gives totalHeight 200; with height 100 and scrollY 30 the thumb
     * sits 30*100/200 = 15 pixels down. The added scrollY / totalHeight term is 0 for any scrollY
     * below totalHeight. paintSelf calls this only when rows exist, so the divisions always have a
     * nonzero divisor.
     */
    private void drawScrollBar(Graphics g) {
        g.setColor(6710886);
        g.fillRect(this.offsetX + this.parentX + this.width - 4, this.offsetY + this.parentY, 4, this.height);
        this.totalHeight = this.normalFont.lineHeight * this.textRows.size();
        int scrollbarY = this.scrollY * this.height / this.totalHeight;
        scrollbarY += this.offsetY + this.parentY + this.scrollY / this.totalHeight;
        // Thumb height is height divided by row count, rounded up: 100 pixels over 3 rows gives
        // 33, plus 1 for the remainder, so 34.
        int scrollbarHeight = this.height / this.textRows.size();
        if (this.height % this.textRows.size() != 0) {
            ++scrollbarHeight;
        }
        g.setColor(13421772);
        g.fillRect(this.offsetX + this.parentX + this.width - 4, scrollbarY, 4, scrollbarHeight);
    }

    /**
     * Paints rows firstRow to lastRow, each at its row index times lineHeight minus rowScroll.
     * Each row's cells go left to right, and tx adds up the column widths. In a focused selected
     * row the scroll column may scroll sideways, and the other cells use focusFont; all other rows
     * use normalFont.
     */
    private void drawRows(Graphics g) {
        if (this.textRows.size() <= 0) {
            return;
        }
        int rowY = 0;
        int rowIndex = this.firstRow;
        int lastRow = this.lastRow;
        if (rowIndex < 0) {
            rowIndex = 0;
        }
        if (lastRow > this.textRows.size() - 1) {
            lastRow = this.textRows.size() - 1;
        }
        rowY = rowIndex * this.normalFont.lineHeight;
        for (int r = rowIndex; r <= lastRow; ++r) {
            int tx;
            int col;
            // A focused selected row gets a fill in borderColor and an outline in textColor, and
            // either one is skipped when its value is -1. An unfocused selected row gets only a
            // fixed-colour outline.
            if (r == this.selectedTextRow && this.focused) {
                if (this.borderColor != -1) {
                    g.setColor(this.borderColor);
                    this.focusFont = MovieCanvas.styleMediumBlack;
                    g.fillRect(this.offsetX + this.parentX, this.offsetY + this.parentY + rowY - this.rowScroll, this.width - 4, this.focusFont.lineHeight);
                }
                if (this.textColor != -1) {
                    g.setColor(this.textColor);
                    g.drawRect(this.offsetX + this.parentX, this.offsetY + this.parentY + rowY - this.rowScroll, this.width - 4 - 1, this.focusFont.lineHeight - 1);
                }
            } else if (r == this.selectedTextRow) {
                g.setColor(10066329);
                g.drawRect(this.offsetX + this.parentX, this.offsetY + this.parentY + rowY - this.rowScroll, this.width - 4 - 1, this.focusFont.lineHeight - 1);
            }
            tx = 0;
            col = 0;
            while (col < this.columnCount) {
                if (r == this.selectedTextRow && this.focused) {
                    int textWidth;
                    // Scrolls only when the stored cell is narrower than the full text, that is,
                    // when buildCells shortened it.
                    if (col == this.scrollColumn && this.focusFont.measureWidth(this.cells[r][col]) < this.focusFont.measureWidth(this.cellText(r, col))) {
                        this.drawScrollingText(this.cellText(r, col), g, this.offsetX + this.parentX + 2 + tx, this.offsetY + this.parentY + rowY - this.rowScroll, this.columnWidths[col] - 4);
                        this.scheduleRedraw();
                        this.scrolling = true;
                        // Wraps at the width of the text plus two spaces; at that point the second
                        // copy drawn by drawScrollingText sits where the first began, so the loop
                        // has no jump.
                        this.scrollX = (this.scrollX + 2) % this.focusFont.measureWidth(String.valueOf(this.cellText(r, col)) + "  ");
                    } else {
                        int a;
                        int align;
                        int xoffset = 0;
                        // Text ending in "..." already fills its column, so alignment is skipped
                        // for it in the focused row.
                        if (this.alignments != null && !this.cells[r][col].endsWith("...")) {
                            a = Integer.parseInt((String)this.alignments.elementAt(col));
                            textWidth = this.focusFont.measureWidth(this.cells[r][col]);
                            align = this.columnWidths[col];
                            // Alignment codes: 0 and 1 are left, 2 centres and 3 is right.
                            // Example: column width 60 and text width 20 give an offset of 20 for
                            // code 2 and 40 for code 3. If the text is as wide as the column or
                            // wider, the offset stays 0.
                            if (a == 0 || a == 1) {
                                xoffset = 0;
                            } else if (a == 2) {
                                if ((align -= textWidth) > 0) {
                                    xoffset = align / 2;
                                }
                            } else if (a == 3 && (align -= textWidth) > 0) {
                                xoffset = align;
                            }
                        }
                        this.focusFont.drawString(g, this.cells[r][col], this.offsetX + this.parentX + 2 + tx + xoffset, this.offsetY + this.parentY + rowY - this.rowScroll, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    int a;
                    int align;
                    int textWidth;
                    int xoffset = 0;
                    // Alignments must hold an entry for each column, or elementAt throws.
                    if (this.alignments != null) {
                        a = Integer.parseInt((String)this.alignments.elementAt(col));
                        textWidth = this.focusFont.measureWidth(this.cells[r][col]);
                        align = this.columnWidths[col];
                        if (a == 0 || a == 1) {
                            xoffset = 0;
                        } else if (a == 2) {
                            if ((align -= textWidth) > 0) {
                                xoffset = align / 2;
                            }
                        } else if (a == 3 && (align -= textWidth) > 0) {
                            xoffset = align;
                        }
                    }
                    this.normalFont.drawString(g, this.cells[r][col], this.offsetX + this.parentX + 2 + tx + xoffset, this.offsetY + this.parentY + rowY - this.rowScroll, Graphics.TOP | Graphics.LEFT);
                }
                tx += this.columnWidths[col];
                ++col;
            }
            // Advances by the height of the font actually used, so a focused selected row whose
            // font differs moves the rows below it.
            if (r == this.selectedTextRow && this.focused) {
                rowY += this.focusFont.lineHeight;
                continue;
            }
            rowY += this.normalFont.lineHeight;
        }
    }

    /**
     * Draws s, two spaces, then s again, shifted left by scrollX and clipped to the cell. As the
     * first copy slides out, the second slides in. The caller's clip is restored afterwards so the
     * cells after it draw normally.
     */
    private void drawScrollingText(String s, Graphics g, int x, int y, int width) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        int clipWidth = g.getClipWidth();
        g.setClip(x, y, width, this.focusFont.lineHeight);
        this.focusFont.drawString(g, String.valueOf(s) + "  " + s, x - this.scrollX, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Returns true whenever the widget is selectable, whether or not focus changed. A real change
     * repaints fully. When repeatCount is positive, gaining focus resets stateCode and restarts
     * the redraw timer, and losing focus unschedules it.
     */
    public final boolean setFocused(boolean f) {
        boolean ret = false;
        if (this.selectable) {
            if (this.focused != f) {
                this.focused = f;
                if (this.repeatCount > 0) {
                    if (true == f) {
                        this.stateCode = 0;
                        this.scheduleRedraw();
                    } else {
                        TimerManager.unschedule(this);
                    }
                }
                this.invalidate(true);
            } else if (this.focused && this.repeatCount > 0) {
                if (true == f) {
                    this.scheduleRedraw();
                }
                this.invalidate(false);
            }
            ret = true;
        }
        return ret;
    }

    public final void setAttribute(String attrib, String v) {
        // Example: "t1|a^b|c^d" sets targetId "t1" and appends rows "a^b" and "c^d". Without any
        // '|', the whole value becomes targetId: startIndex then passes the length, so no row is
        // added.
        if (attrib.equals("TX")) {
            int nextIndex;
            int startIndex;
            if ((nextIndex = v.indexOf("|")) == -1) {
                nextIndex = v.length();
            }
            this.targetId = v.substring(0, nextIndex).trim();
            while ((nextIndex = v.indexOf("|", startIndex = nextIndex + 1)) != -1) {
                this.textRows.addElement(new StringSlice(v.substring(startIndex, nextIndex)));
            }
            if (startIndex <= v.length()) {
                this.textRows.addElement(new StringSlice(v.substring(startIndex, v.length())));
            }
            this.pageCount = this.textRows.size();
            if (this.pageCount > 0) {
                // The page text is taken from the row list itself, at pageIndex.
                this.currentText = ((StringSlice)this.textRows.elementAt(this.pageIndex)).asString();
            }
            this.laidOut = false;
            return;
        }
        if (attrib.equals("UR")) {
            this.parseActions(v);
            return;
        }
        // Steps forward up to the given number of times with sendCommand("R"), stopping at the
        // last index, so the target widget gets each step too.
        if (attrib.equals("FSN")) {
            int num = Integer.parseInt(v);
            for (int i = 0; i < num && this.pageIndex < this.pageCount - 1; ++i) {
                this.sendCommand("R");
            }
            return;
        }
        // Commands arriving from another widget only navigate locally and aren't forwarded again,
        // so two linked widgets don't echo commands back and forth. Out-of-range "R" or "L" is
        // ignored.
        if (attrib.equals("CMD")) {
            if (v.equals("R") && this.pageIndex < this.pageCount - 1) {
                this.navigate(v);
                return;
            }
            if (v.equals("L") && this.pageIndex > 0) {
                this.navigate(v);
                return;
            }
        } else {
            if (attrib.equals("UDFS")) {
                this.fixedColumns = new Vector();
                this.parseFixedColumns(v);
                return;
            }
            if (attrib.equals("UDNE")) {
                this.stretchFlags = new Vector();
                this.parseStretchFlags(v);
                return;
            }
            if (attrib.equals("UDSS")) {
                this.scrollColumn = Integer.parseInt(v);
                return;
            }
            if (attrib.equals("UDJ")) {
                this.alignments = new Vector();
                this.parseAlignments(v);
                return;
            }
            if (attrib.equals("FRMC")) {
                this.textColor = Integer.parseInt(v);
                return;
            }
        }
    }

    /**
     * Reads '|'-separated integers and stops at the first empty token. "1" marks a column that
     * keeps its natural width. Non-numeric tokens make parseInt throw.
     */
    private void parseFixedColumns(String s) {
        String token;
        Tokenizer tokenizer = new Tokenizer(s, '|');
        while ((token = tokenizer.nextToken()) != null && !token.equals("")) {
            this.fixedColumns.addElement(String.valueOf(Integer.parseInt(token)));
        }
    }

    private void parseAlignments(String s) {
        String token;
        Tokenizer tokenizer = new Tokenizer(s, '|');
        while ((token = tokenizer.nextToken()) != null && !token.equals("")) {
            this.alignments.addElement(String.valueOf(Integer.parseInt(token)));
        }
    }

    /**
     * Same format as the fixed-column flags. In layoutColumns, "0" marks a column that can take
     * leftover width, and "1" on the last column left to place makes it keep its natural width.
     */
    private void parseStretchFlags(String s) {
        String token;
        Tokenizer tokenizer = new Tokenizer(s, '|');
        while ((token = tokenizer.nextToken()) != null && !token.equals("")) {
            this.stretchFlags.addElement(String.valueOf(Integer.parseInt(token)));
        }
    }

    /**
     * Action strings indexed by row, which the fire key opens for the selected row. Parsing stops
     * at the first empty token, so later rows have no action.
     */
    private void parseActions(String s) {
        Tokenizer tokenizer = new Tokenizer(s, '|');
        this.actions = new Vector();
        String token = tokenizer.nextToken();
        while (token != null && !token.equals("")) {
            this.actions.addElement(token);
            token = tokenizer.nextToken();
        }
    }

    /**
     * Only "R" and "L" change state, and callers check the bounds first. Other commands such as
     * "U" and "D" pass through with no effect here.
     */
    private void navigate(String direction) {
        if (direction.equals("R")) {
            ++this.pageIndex;
            this.currentText = ((StringSlice)this.textRows.elementAt(this.pageIndex)).asString();
            this.stateCode = 0;
            this.laidOut = false;
            this.invalidate(true);
        } else if (direction.equals("L")) {
            --this.pageIndex;
            this.currentText = ((StringSlice)this.textRows.elementAt(this.pageIndex)).asString();
            this.stateCode = 0;
            this.laidOut = false;
            this.invalidate(true);
        }
    }

    public final void onKeyEvent(int keyCode) {
        this.scheduleRedraw();
    }

    /**
     * Counts delimiters plus one, so "a^b^c" gives 3 and an empty string gives 1.
     */
    private static int countSegments(String s, char delim) {
        int count = 1;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) != delim) continue;
            ++count;
        }
        return count;
    }

    /**
     * First finds each column's widest natural text over all rows. Fixed columns are placed next,
     * then the narrowest column still without a width, repeatedly. Space left after the 4-pixel
     * scroll bar and 2-pixel margin is shared among what remains. Example: available 100, natural
     * widths 20, 30, 70. Share 33 gives column 0 20; share 40 gives column 1 30; share 50 is below
     * 70, so column 2 gets 50.
     */
    private void layoutColumns() {
        if (this.textRows.size() <= 0) {
            return;
        }
        int[] widths = new int[this.columnCount];
        this.columnWidths = null;
        this.columnWidths = new int[this.columnCount];
        // Every row needs at least columnCount cells, because each one is measured.
        for (int col = 0; col < widths.length; ++col) {
            widths[col] = 0;
            this.columnWidths[col] = -1;
        }
        int row = 0;
        while (row < this.textRows.size()) {
            int cellWidth;
            String s = ((StringSlice)this.textRows.elementAt(row)).asString();
            Tokenizer tokenizer = new Tokenizer(s, '^');
            int col2 = 0;
            while (col2 < this.columnCount) {
                String cellText = tokenizer.nextToken();
                if ((cellWidth = this.normalFont.measureWidth(cellText)) > widths[col2]) {
                    widths[col2] = cellWidth;
                }
                ++col2;
            }
            ++row;
        }
        int remainingCols = this.columnCount;
        int remainingWidth = this.width - 4 - 2;
        int fixedWidth = 0;
        if (this.fixedColumns != null) {
            for (int col3 = 0; col3 < this.columnCount; ++col3) {
                // A fixed column keeps its natural width only if that leaves room; otherwise it is
                // shared like the rest. The flags must cover every column.
                if (!((String)this.fixedColumns.elementAt(col3)).equals("1") || remainingWidth - widths[col3] <= 0) continue;
                this.columnWidths[col3] = widths[col3];
                --remainingCols;
                fixedWidth = this.columnWidths[col3];
                remainingWidth -= fixedWidth;
            }
        }
        // column that receives the leftover width when the last column does not stretch
        int stretchIndex = 0;
        int col4 = 0;
        while (col4 < this.columnCount) {
            int minWidth = Integer.MAX_VALUE;
            int minColumnIndex = -1;
            boolean nonfixedWider2 = false;
            int colIndex = 0;
            while (colIndex < this.columnCount) {
                // If no column without a width is narrower than an equal share, every such column
                // gets that share, and the later passes find nothing left to place.
                if (this.columnWidths[colIndex] == -1 && widths[colIndex] < remainingWidth / remainingCols) {
                    nonfixedWider2 = true;
                }
                if (this.columnWidths[colIndex] == -1 && widths[colIndex] < minWidth) {
                    minWidth = widths[colIndex];
                    minColumnIndex = colIndex;
                }
                ++colIndex;
            }
            if (!nonfixedWider2) {
                colIndex = 0;
                while (colIndex < this.columnCount) {
                    if (this.columnWidths[colIndex] == -1) {
                        this.columnWidths[colIndex] = remainingWidth / remainingCols;
                    }
                    ++colIndex;
                }
            } else {
                // Last column to place. With stretch flag "1" it keeps its natural width and the
                // slack goes to stretchIndex. Example: widths 20, 30, 40, flags 0|0|1, available
                // 100: column 2 gets 40 and column 1 grows from 30 to 40.
                if (remainingCols == 1) {
                    if (this.stretchFlags != null && ((String)this.stretchFlags.elementAt(minColumnIndex)).equals("1")) {
                        this.columnWidths[minColumnIndex] = minWidth;
                        this.columnWidths[stretchIndex] = this.columnWidths[stretchIndex] + (remainingWidth - minWidth);
                    } else {
                        this.columnWidths[minColumnIndex] = remainingWidth;
                    }
                } else {
                    if (this.stretchFlags != null && ((String)this.stretchFlags.elementAt(minColumnIndex)).equals("0")) {
                        stretchIndex = minColumnIndex;
                    }
                    this.columnWidths[minColumnIndex] = minWidth;
                }
                --remainingCols;
                remainingWidth -= minWidth;
            }
            ++col4;
        }
    }

    /**
     * Returns the full, uncut text of one cell by stepping the '^' tokenizer col times. drawRows
     * uses it for the scrolling cell.
     */
    private String cellText(int row, int col) {
        String s = "";
        s = ((StringSlice)this.textRows.elementAt(row)).asString();
        Tokenizer tokenizer = new Tokenizer(s, '^');
        String cellText = tokenizer.nextToken();
        int c = 0;
        while (c != col) {
            cellText = tokenizer.nextToken();
            ++c;
        }
        return cellText;
    }

    /**
     * Must run after layoutColumns, because each cell is cut to fit the width layoutColumns gave
     * its column.
     */
    private void buildCells() {
        this.cells = new String[this.textRows.size()][this.columnCount];
        int row = 0;
        while (row < this.textRows.size()) {
            String s = ((StringSlice)this.textRows.elementAt(row)).asString();
            Tokenizer tokenizer = new Tokenizer(s, '^');
            int col = 0;
            while (col < this.columnCount) {
                String text = tokenizer.nextToken();
                this.cells[row][col] = this.normalFont.ellipsize(text, this.columnWidths[col]);
                ++col;
            }
            ++row;
        }
    }

    /**
     * The first row fixes columnCount. Layout also needs non-empty currentText; otherwise laidOut
     * stays false and the next paint tries again.
     */
    private void initLayout() {
        if ((this.textRows == null || this.textRows.size() > 0) && (this.columnCount = SelectableTable.countSegments(((StringSlice)this.textRows.elementAt(0)).asString(), '^')) != 0 && null != this.currentText && !this.currentText.equals("")) {
            // Visible rows round up: height 100 with lineHeight 12 gives 8, plus 1 for the
            // remainder, so 9. lastRow 10 keeps one extra row beyond that, and firstRow -1 is
            // clamped to 0 when drawing.
            this.visibleRows = this.height / this.normalFont.lineHeight;
            if (this.height % this.normalFont.lineHeight != 0) {
                ++this.visibleRows;
            }
            this.firstRow = -1;
            this.lastRow = this.visibleRows + 1;
            this.layoutColumns();
            this.buildCells();
            this.laidOut = true;
        }
    }

    /**
     * Up and down move the selection and forward "U" or "D" to the target widget. Fire opens the
     * selected row's action if one exists. The return value tells the caller whether the key was
     * used, and a used key gets a full repaint.
     */
    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        switch (MovieCanvas.gameActionFor(keyCode)) {
            case Canvas.UP: {
                if (this.moveUp()) {
                    handled = true;
                    this.sendCommand("U");
                }
                break;
            }
            case Canvas.DOWN: {
                if (this.moveDown()) {
                    handled = true;
                    this.sendCommand("D");
                }
                break;
            }
            case Canvas.FIRE: {
                if (this.actions != null && this.selectedTextRow < this.actions.size() && (String)this.actions.elementAt(this.selectedTextRow) != null && !((String)this.actions.elementAt(this.selectedTextRow)).equals("")) {
                    handled = true;
                    MovieCanvas.navigateTo((String)this.actions.elementAt(this.selectedTextRow));
                }
            }
        }
        if (handled) {
            this.invalidate(true);
        } else {
            this.invalidate(false);
        }
        return handled;
    }

    /**
     * Applies the command locally first, then passes it as a "CMD" attribute to the widget named
     * by targetId, if one is found.
     */
    private void sendCommand(String cmd) {
        this.navigate(cmd);
        Widget w;
        if ((w = Widget.findWidget(this.targetId)) != null) {
            w.setAttribute("CMD", cmd);
        }
    }

    /**
     * Redraws come 80 ms apart; stateCode 4 is reset to 0 and waits 1000 ms instead. The timer is
     * keyed on stateCode.
     */
    private void scheduleRedraw() {
        int delta = 80;
        switch (this.stateCode) {
            case 4: {
                this.stateCode = 0;
                delta = 1000;
            }
        }
        TimerManager.schedule(this, this.stateCode, delta, false);
        this.invalidate(false);
    }

    /**
     * Builds the layout on first paint, then clips to the widget's own rectangle so rows and
     * scroll bar can't spill out. The caller's clip is restored at the end.
     */
    public final void paintSelf(Graphics g) {
        if (!this.laidOut) {
            this.initLayout();
        }
        if (this.scrolling) {
            MovieCanvas.drawPage(g, this.offsetX + this.parentX, this.offsetY + this.parentY, this.width, this.height);
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        int clipWidth = g.getClipWidth();
        g.setClip(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width, this.height);
        if (this.laidOut && this.textRows != null && this.textRows.size() > 0) {
            this.drawRows(g);
            this.drawScrollBar(g);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * If the new row's top is above rowScroll, rowScroll moves to that top and the row window
     * shifts up one. Example: lineHeight 10, rowScroll 30, selection moving 3 to 2 gives 30 > 20,
     * so rowScroll becomes 20. scrollY tracks the move for the scroll bar.
     */
    private boolean moveUp() {
        if (this.selectedTextRow > 0) {
            --this.selectedTextRow;
            this.scrollX = 0;
            if (this.rowScroll > this.selectedTextRow * this.normalFont.lineHeight) {
                this.rowScroll -= this.rowScroll - this.selectedTextRow * this.normalFont.lineHeight;
                --this.firstRow;
                --this.lastRow;
            }
            this.invalidate(true);
            this.scrollY -= this.normalFont.lineHeight;
            return true;
        }
        return false;
    }

    /**
     * If the new row's bottom passes the widget height, rowScroll grows just enough to line it up
     * with the bottom edge. Example: height 100, lineHeight 12, selection moving to 8: bottom 108
     * exceeds 100 by 8, so rowScroll becomes 8.
     */
    private boolean moveDown() {
        if (this.selectedTextRow < this.textRows.size() - 1) {
            ++this.selectedTextRow;
            this.scrollX = 0;
            if (this.normalFont.lineHeight * (this.selectedTextRow + 1) - this.rowScroll > this.height) {
                this.rowScroll += this.normalFont.lineHeight * (this.selectedTextRow + 1) - this.rowScroll - this.height;
                ++this.lastRow;
                ++this.firstRow;
            }
            this.invalidate(true);
            this.scrollY += this.normalFont.lineHeight;
            return true;
        }
        return false;
    }
}
