/*
 * Builds a text table from R commands, each a |-separated row, and draws it in columns sized to
 * their content and stretched to fill the width. Rows are kept in dataRows, and maxColumns tracks
 * the widest one. Each R clears columnsReady so that paintSelf reruns computeLayout, which derives
 * the row height, the column widths and the count of navigable rows or columns. onEnter sets the
 * height from the font and the row count before layout, so it has to run after the rows are
 * loaded. In row mode, up and down move an outline over rows. In column mode, left and right
 * change selectedRow. The action key opens the headers entry at selectedRow through
 * MainCanvas.loadUrl.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Table widget.
 * Displays rows of columns with an optional header row and header column,
 * row/column dividers, and row- or column-selection modes.
 */
public final class TableView extends GridMenu {
	public Vector dataRows; // table rows, each row is a String[] of cells
	/**
	 * Indexed directly by selectedRow for the action key, and by row index minus the header row
	 * when highlighting rows in row mode.
	 */
	public String[] headers = null;  // per-row values set by the UR command
	public int headerCount = 0;    // how many headers are filled
	public int dataRowCount; // total number of data rows
	public int maxColumns;   // width of the widest row (number of columns)
	public int selectedRow;    // currently focused row/column index
	/**
	 * Upper bound for selectedRow. It is set only by computeLayout and stays 0 in outline mode.
	 */
	public int visibleRows;   // number of selectable rows or columns
	public int rowHeight;     // height of each row in pixels
	public int[] columnWidths; // computed pixel width per column
	public int maxCellWidth;   // max cell width across all columns
	public int layoutMode;       // 3 = outline whole table, 2 = row selection, 1 = column selection
	public Font font; // default cell font
	public boolean hasColumnDividers = false;
	public boolean hasRowDividers = false;
	public boolean hasHeader = false;
	public boolean hasRowHeaders = false;
	/**
	 * False until computeLayout runs. Each R command clears it so widths are recomputed on the
	 * next paint.
	 */
	public boolean columnsReady;

	public TableView() {
		this.dataRows = new Vector<String[]>();
		this.dataRowCount = 0;
		// state acts as the cell inset in pixels: cells start this far from the left edge, and it
		// counts toward the total width in computeLayout.
		this.state = 3;
		this.maxColumns = 0;
		this.selectedRow = 0;
		this.visibleRows = 0;
		this.font = MainCanvas.whiteStyle;
		this.layoutMode = 3;
	}

	public final void paintSelf(Graphics graphics) {
		if (!this.columnsReady) {
			this.computeLayout();
		}
		int drawX = super.x + this.offsetX;
		int drawY = this.y + this.offsetY;
		int drawW = this.width;
		int drawH = this.height;
		// The header row and the first column are left out of the body fill so they can be filled
		// with color as header bands.
		if (this.hasHeader) {
			drawY += this.rowHeight;
			drawH -= this.rowHeight;
		}
		if (this.hasRowHeaders && this.maxColumns > 0) {
			drawX += this.columnWidths[0];
			drawW -= this.columnWidths[0];
		}
		this.paintFill(graphics, drawX, drawY, drawW, drawH);
		if (this.hasRowHeaders && this.color >= 0) {
			graphics.setColor(this.color);
			if (this.maxColumns > 0) {
				graphics.fillRect(super.x + this.offsetX, this.y + this.offsetY, this.columnWidths[0], this.height);
			}
		}
		if (this.hasHeader && this.color >= 0) {
			graphics.setColor(this.color);
			graphics.fillRect(super.x + this.offsetX, this.y + this.offsetY, this.width, this.rowHeight);
		}
		// Rows are drawn at their vertical centers, so with rowHeight 20 the first row is centered
		// 10 pixels below the top. The header is simply data row 0 drawn inside the header band.
		int rowY = this.y + this.offsetY + this.rowHeight / 2;
		for (int rowIdx = 0; rowIdx < this.dataRowCount; ++rowIdx) {
			this.paintRow(graphics, rowY, rowIdx);
			rowY += this.rowHeight;
		}
		if (this.hasRowDividers && this.color >= 0) {
			// Dividers sit on the last pixel of each row: starting one above the top, a row height
			// of 20 puts lines at 19, 39 and so on, with none after the last row.
			int divY = this.y + this.offsetY - 1;
			for (int divIdx = 0; divIdx < this.dataRowCount - 1; ++divIdx) {
				divY += this.rowHeight;
				graphics.setColor(this.color);
				graphics.drawLine(super.x + this.offsetX, divY, super.x + this.offsetX + this.width - 1, divY);
			}
		}
		if (this.hasColumnDividers && this.color >= 0) {
			int colX = super.x + this.offsetX;
			// Column lines are bounded by both maxColumns and the widths array, which has only as
			// many entries as the first row has cells.
			for (int colIdx = 0; colIdx < this.maxColumns - 1 && colIdx < this.columnWidths.length - 1; ++colIdx) {
				colX += this.columnWidths[colIdx];
				graphics.setColor(this.color);
				graphics.drawLine(colX - 1, this.y + this.offsetY, colX - 1, this.y + this.offsetY + this.height - 1);
			}
		}
		if (this.layoutMode == 3) {
			this.paintOutline(graphics, super.x + this.offsetX, this.y + this.offsetY, this.width - 1, this.height - 1);
		} else if (this.layoutMode == 2) {
			// In row mode the outline is pushed past the header row, because selectedRow counts
			// data rows only.
			int selY = this.y + this.offsetY + this.rowHeight * this.selectedRow;
			if (this.hasHeader) {
				selY += this.rowHeight;
			}
			this.paintOutline(graphics, super.x + this.offsetX, selY, this.width - 1, this.rowHeight);
		}
		this.dirty = false;
	}

	private void paintRow(Graphics graphics, int y, int rowIdx) {
		String[] cols = (String[]) this.dataRows.elementAt(rowIdx);
		Font rowFont = this.font;
		int cellX = super.x + this.offsetX + this.state;
		// In row mode, rows that have a matching headers entry are drawn in the yellow style. The
		// header row is skipped by shifting the index down one.
		if (this.layoutMode == 2) {
			int hdr = rowIdx;
			if (this.hasHeader) {
				--hdr;
			}
			if (hdr >= 0 && hdr < this.headerCount && this.headers[hdr] != null) {
				rowFont = MainCanvas.yellowStyle;
			}
		}
		for (int cellIdx = 0; cellIdx < cols.length; ++cellIdx) {
			try {
				// Text is wrapped with the default font even when drawing with rowFont. Any
				// exception, such as a cell index beyond columnWidths, skips that cell without
				// advancing cellX.
				String wrapped = this.font.wrapText(cols[cellIdx], this.columnWidths[cellIdx]);
				rowFont.drawString(graphics, wrapped, cellX, y, Graphics.VCENTER | Graphics.LEFT);
				cellX += this.columnWidths[cellIdx];
			} catch (Exception ex) {}
		}
	}

	public final void onCommand(String s, String value) {
		// R appends a row and forces relayout, and UR sets headers. VD sets row dividers, HD
		// column dividers, VH the header column and HH the header row. RST and CST pick row or
		// column selection. Unknown commands are dropped rather than passed up.
		if (s.equals("R")) {
			this.columnsReady = false;
			this.parseRow(value);
		} else if (s.equals("UR")) {
			this.setHeaders(value);
		} else if (s.equals("VD")) {
			this.hasRowDividers = parseBoolean(value);
		} else if (s.equals("HD")) {
			this.hasColumnDividers = parseBoolean(value);
		} else if (s.equals("VH")) {
			this.hasRowHeaders = parseBoolean(value);
		} else if (s.equals("HH")) {
			this.hasHeader = parseBoolean(value);
		} else if (s.equals("RST")) {
			this.layoutMode = 2;
		} else if (s.equals("CST")) {
			this.layoutMode = 1;
		}
	}

	private static boolean parseBoolean(String s) {
		// Only exactly "T" is true. Anything else, including "t", is false.
		if (s.equals("T")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a copy one slot longer, with the extra slot null.
	 */
	private static String[] growArray(String[] array) {
		String[] grown = null;
		try {
			grown = new String[array.length + 1];
			for (int i = 0; i < array.length; ++i) {
				grown[i] = array[i];
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return grown;
	}

	// Splits a "|"-separated line into cells and appends it as a new row
	private void parseRow(String s) {
		String[] newRow = null;
		try {
			// A new row starts as long as the previous one, so each row has at least the earlier
			// row's cell count, and short lines leave trailing null cells.
			if (this.dataRowCount > 0) {
				String[] oldRow = (String[]) this.dataRows.elementAt(this.dataRowCount - 1);
				newRow = new String[oldRow.length];
			} else {
				newRow = new String[1];
			}
			int start = 0;
			int col = 0;
			int indexOf = s.indexOf("|");
			while (indexOf != -1) {
				if (newRow.length <= col) {
					newRow = growArray(newRow);
				}
				// An empty field between bars stays null but still takes a column: "a||c" gives a,
				// null, c. A trailing bar adds no empty cell, so "a|b|" gives two cells.
				if (start < indexOf) {
					newRow[col] = s.substring(start, indexOf);
				}
				start = indexOf + 1;
				indexOf = s.indexOf("|", start);
				++col;
			}
			if (start < s.length()) {
				if (col >= newRow.length) {
					newRow = growArray(newRow);
				}
				newRow[col] = s.substring(start);
			}
			this.dataRows.addElement(newRow);
			// Because a row never starts shorter than the one before, the latest row is also the
			// widest.
			if (newRow.length > this.maxColumns) {
				this.maxColumns = newRow.length;
			}
			++this.dataRowCount;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setHeaders(String s) {
		int indexOf;
		// A value with no bar replaces headers with one entry and sets headerCount to 1.
		if ((indexOf = s.indexOf("|")) < 0) {
			this.headers = new String[1];
			this.headers[0] = s;
			this.headerCount = 1;
			return;
		}
		// headerCount is not reset in this branch, so entries are written into the new array
		// starting from the earlier count.
		if (this.maxColumns > 0) {
			this.headers = new String[this.maxColumns];
		} else {
			this.headers = new String[4];
		}
		int start = 0;
		while (indexOf != -1) {
			if (this.headerCount >= this.headers.length) {
				this.headers = growArray(this.headers);
			}
			// Unlike parseRow, an empty field here stores an empty string rather than null.
			this.headers[this.headerCount] = s.substring(start, indexOf);
			++this.headerCount;
			start = indexOf + 1;
			indexOf = s.indexOf("|", start);
		}
		if (start < s.length()) {
			if (this.headerCount >= this.headers.length) {
				this.headers = growArray(this.headers);
			}
			this.headers[this.headerCount] = s.substring(start);
			++this.headerCount;
		}
	}

	private void computeLayout() {
		int colCount = 0;
		this.maxCellWidth = 0;
		// With no rows, only columnsReady changes and columnWidths keeps its earlier value.
		if (this.dataRows.size() > 0) {
			String[] firstRow = (String[]) this.dataRows.elementAt(0);
			if (firstRow != null) {
				// Column count comes from the first row. Since every later row is at least as
				// long, the loops below stay within each row.
				colCount = firstRow.length;
			}
			if (this.dataRowCount > 0) {
				// Row height splits the full height evenly: height 90 over 3 rows gives 30, and
				// integer division drops any remainder.
				this.rowHeight = this.height / this.dataRowCount;
			} else {
				this.rowHeight = 1;
			}
			this.columnWidths = new int[colCount];
			if (this.dataRowCount > 0 && colCount > 0) {
				String[] firstCells = (String[]) this.dataRows.firstElement();
				for (int col = 0; col < colCount; ++col) {
					// First-row cells get text width plus 2 and later rows text width plus 4, so
					// an equal-width later cell still widens the column by 2. maxCellWidth sees
					// only widths from rows after the first.
					this.columnWidths[col] = this.font.stringWidth(firstCells[col]) + 2;
				}
				for (int rowIdx = 1; rowIdx < this.dataRows.size(); ++rowIdx) {
					String[] cells = (String[]) this.dataRows.elementAt(rowIdx);
					for (int col = 0; col < colCount; ++col) {
						int cellWidth;
						if ((cellWidth = this.font.stringWidth(cells[col]) + 4) > this.columnWidths[col]) {
							this.columnWidths[col] = cellWidth;
							if (cellWidth > this.maxCellWidth) {
								this.maxCellWidth = cellWidth;
							}
						}
					}
				}
			}
			// total starts at the inset so that the inset is reserved before the spare width is
			// shared out.
			int total = this.state;
			for (int col = 0; col < colCount; ++col) {
				total += this.columnWidths[col];
			}
			// spread the remaining width evenly over the columns
			int extra = (this.width - total) / colCount;
			// With width 200, inset 3 and widths 40 and 50, extra is (200 - 93) / 2 = 53 per
			// column. A negative extra shrinks every column, and integer division leaves up to
			// colCount - 1 pixels unused.
			for (int col = 0; col < colCount; ++col) {
				final int[] columnWidths = this.columnWidths;
				final int n = col;
				columnWidths[n] += extra;
			}
			// Navigation excludes the header row in row mode or the header column in column mode.
			if (this.layoutMode == 2) {
				this.visibleRows = this.dataRowCount;
				if (this.hasHeader) {
					--this.visibleRows;
				}
			} else if (this.layoutMode == 1) {
				this.visibleRows = colCount;
				if (this.hasRowHeaders) {
					--this.visibleRows;
				}
			}
		}
		this.columnsReady = true;
	}

	public final boolean onKey(int i) {
		// Handled navigation marks the table dirty and returns true. Every other key, including
		// the action key, returns false.
		switch (MainCanvas.mapKey(i)) {
		case 1: // up - previous row in row-selection mode
			if (this.layoutMode == 2 && this.selectedRow > 0) {
				--this.selectedRow;
				this.dirty = true;
				return true;
			}
			break;
		case 2: // left - previous column in column-selection mode
			if (this.layoutMode == 1 && this.selectedRow > 0) {
				--this.selectedRow;
				this.dirty = true;
				return true;
			}
			break;
		case 5: // right - next column in column-selection mode
			if (this.layoutMode == 1 && this.selectedRow < this.visibleRows - 1) {
				++this.selectedRow;
				this.dirty = true;
				return true;
			}
			break;
		case 6: // down - next row in row-selection mode
			if (this.layoutMode == 2 && this.selectedRow < this.visibleRows - 1) {
				++this.selectedRow;
				this.dirty = true;
				return true;
			}
			break;
		case 8: // action key - open the selected entry
			// selectedRow indexes headers directly, and only a non-null entry inside the array is
			// opened.
			if (this.headers != null && this.selectedRow < this.headers.length && this.headers[this.selectedRow] != null) {
				MainCanvas.loadUrl(this.headers[this.selectedRow]);
			}
			break;
		default:
			break;
		}
		return false;
	}

	public final void onEnter() {
		// Height becomes one font line plus twice the inset, per row: font 12, inset 3 and 5 rows
		// give 90, so computeLayout then gives each row 18.
		super.height = this.font.charHeight + super.state + super.state;
		super.height = this.dataRowCount * super.height;
		this.computeLayout();
	}
}
