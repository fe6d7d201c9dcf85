/*
 * Builds and paints a text table inside a panel. setAttribute adds pipe-split rows, action items
 * and flags, and a layout pass sizes the columns and rows from the measured text. paintSelf draws
 * the background, the header fills, the cells, the dividers and a focus frame. handleKey moves a
 * selection and, on FIRE, passes the selected item string to MovieCanvas.navigateTo. Layout is
 * lazy: adding a row clears layoutValid, so the next paint recomputes it. onLayout sets the height
 * before layout runs, because rowHeight is derived from that height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Grid/table panel. Holds rows of String[] cells built from "|"-separated
 * attribute values, plus an optional list of action items.
 *
 * Attributes:
 *   R   = "a|b|c"   add a row (pipes separate cells); may repeat
 *   UR  = "a|b|c"   action items, one per selectable row
 *   VD/HD           row / column dividers      (T|F)
 *   VH/HH           header column / header row (T|F)
 *   RST/CST         row / column selection mode
 */
public final class GridTable extends GridPanel {
	/**
	 * Action targets indexed by selectedIndex; itemCount counts the filled slots, which can be
	 * fewer than items.length.
	 */
	public String[] items = null;
	public int itemCount = 0;
	public Vector cellRows;
	public int cellRowCount;
	/**
	 * Filled by layout, one width per column up to maxColumns; paintSelf and paintRow both index
	 * into it.
	 */
	public int[] columnWidths;
	public int rowHeight;
	public BitmapFont textRenderer;
	public int maxColumns;
	public boolean hasColumnDividers = false;
	public boolean hasRowDividers = false;
	public boolean hasHeader = false;
	public boolean hasRowHeader = false;
	/**
	 * 3 is the default and frames the whole table, 2 selects rows (RST) and 1 selects columns
	 * (CST).
	 */
	public int selectionMode;
	public int selectedIndex;
	/**
	 * Upper bound for selectedIndex; in column mode it counts columns, not rows.
	 */
	public int selectableRows;
	public int maxColumnWidth;
	public boolean layoutValid = false;

	public GridTable() {
		this.cellRows = new Vector();
		this.cellRowCount = 0;
		this.padding = 3;
		this.maxColumns = 0;
		this.selectedIndex = 0;
		this.selectableRows = 0;
		this.textRenderer = MovieCanvas.styleWhite;
		this.selectionMode = 3;
	}

	public final void paintSelf(Graphics g) {
		int pos;
		int top;
		int fillWidth;
		int n;
		if(!this.layoutValid) {
			this.layout();
		}

		// A negative color means no fill; the header row and column are left out here because they
		// get the border color below.
		if(super.backgroundColor >= 0) {
			g.setColor(super.backgroundColor);
			pos = super.offsetX + super.parentX;
			top = super.offsetY + super.parentY;
			fillWidth = super.width;
			n = super.height;
			if(this.hasHeader) {
				top += this.rowHeight;
				n -= this.rowHeight;
			}

			if(this.hasRowHeader) {
				pos += this.columnWidths[0];
				fillWidth -= this.columnWidths[0];
			}

			g.fillRect(pos, top, fillWidth, n);
		}

		if(this.hasRowHeader && super.borderColor >= 0) {
			g.setColor(super.borderColor);
			if(this.maxColumns > 0) {
				g.fillRect(super.offsetX + super.parentX, super.offsetY + super.parentY, this.columnWidths[0], super.height);
			}
		}

		if(this.hasHeader && super.borderColor >= 0) {
			g.setColor(super.borderColor);
			g.fillRect(super.offsetX + super.parentX, super.offsetY + super.parentY, super.width, this.rowHeight);
		}

		// Starts at the vertical centre of the first row, since cells are drawn with VCENTER.
		pos = super.offsetY + super.parentY + this.rowHeight / 2;

		for(n = 0; n < this.cellRowCount; ++n) {
			this.paintRow(g, pos, n);
			pos += this.rowHeight;
		}

		if(this.hasRowDividers && super.borderColor >= 0) {
			// Each line sits one pixel above a row boundary; with 3 rows, lines go at
			// top-1+rowHeight and top-1+2*rowHeight, and none is drawn below the last row.
			top = super.offsetY + super.parentY - 1;

			for(n = 0; n < this.cellRowCount - 1; ++n) {
				top += this.rowHeight;
				g.setColor(super.borderColor);
				g.drawLine(super.offsetX + super.parentX, top, super.offsetX + super.parentX + super.width - 1, top);
			}
		}

		if(this.hasColumnDividers && super.borderColor >= 0) {
			pos = super.offsetX + super.parentX;

			for(n = 0; n < this.maxColumns - 1; ++n) {
				pos += this.columnWidths[n];
				g.setColor(super.borderColor);
				g.drawLine(pos - 1, super.offsetY + super.parentY, pos - 1, super.offsetY + super.parentY + super.height - 1);
			}
		}

		if(super.focused) {
			g.setColor(-3355648);
			if(this.selectionMode == 3) {
				g.drawRect(super.offsetX + super.parentX, super.offsetY + super.parentY, super.width - 1, super.height - 1);
			} else if(this.selectionMode == 2) {
				// selectedIndex counts from the first non-header row, so the header height is
				// added to reach it.
				pos = super.offsetY + super.parentY + this.rowHeight * this.selectedIndex;
				if(this.hasHeader) {
					pos += this.rowHeight;
				}

				g.drawRect(super.offsetX + super.parentX, pos, super.width - 1, this.rowHeight);
			}
		}

		this.needsRedraw = false;
	}

	private void paintRow(Graphics g, int y, int row) {
		// Rows that have an action item are drawn in the yellow style.
		String[] cells = (String[])this.cellRows.elementAt(row);
		BitmapFont font = this.textRenderer;
		int x = super.offsetX + super.parentX + super.padding;

		if(this.selectionMode == 2) {
			// In row mode item 0 belongs to the first row below the header, so the header row maps
			// to -1 and is never highlighted.
			int itemIndex = row;
			if(this.hasHeader) {
				itemIndex--;
			}

			if(itemIndex >= 0 && itemIndex < this.itemCount && this.items[itemIndex] != null) {
				font = MovieCanvas.styleYellow;
			}
		}

		// Text is shortened with textRenderer widths but drawn in the chosen font; an exception
		// for a cell skips it without advancing x.
		for(int col = 0; col < cells.length; ++col) {
			try {
				font.drawString(g, this.textRenderer.ellipsize(cells[col], this.columnWidths[col]), x, y, Graphics.VCENTER | Graphics.LEFT);
				x += this.columnWidths[col];
			} catch(Exception e) {
				;
			}
		}

	}

	public final void setAttribute(String key, String value) {
		// Only R clears layoutValid; the other keys set flags that paintSelf reads directly.
		if(key.equals("R")) {
			this.layoutValid = false;
			this.addRow(value);
		} else if(key.equals("UR")) {
			this.setItems(value);
		} else if(key.equals("VD")) {
			this.hasRowDividers = parseFlag(value);
		} else if(key.equals("HD")) {
			this.hasColumnDividers = parseFlag(value);
		} else if(key.equals("VH")) {
			this.hasRowHeader = parseFlag(value);
		} else if(key.equals("HH")) {
			this.hasHeader = parseFlag(value);
		} else if(key.equals("RST")) {
			this.selectionMode = 2;
		} else if(key.equals("CST")) {
			this.selectionMode = 1;
		}

	}

	private static boolean parseFlag(String value) {
		// Only exactly "T" is true; any other value, including "t", gives false.
		return value.equals("T");
	}

	/**
	 * Returns a copy one slot longer with the new slot null, or null if copying throws.
	 */
	private static String[] growArray(String[] src) {
		String[] grown = null;

		try {
			grown = new String[src.length + 1];

			for(int i = 0; i < src.length; ++i) {
				grown[i] = src[i];
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return grown;
	}

	/**
	 * A new row starts as long as the previous row, so a shorter line keeps trailing nulls; "a||c"
	 * gives ["a", null, "c"] and "a|" gives ["a"].
	 */
	private void addRow(String line) {
		String[] cells = null;

		try {
			String[] previous;
			if(this.cellRowCount > 0) {
				previous = (String[])this.cellRows.elementAt(this.cellRowCount - 1);
				cells = new String[previous.length];
			} else {
				cells = new String[1];
			}

			int start = 0;
			int col = 0;

			int sep;
			for(sep = line.indexOf("|"); sep != -1; sep = line.indexOf("|", start)) {
				if(cells.length <= col) {
					cells = growArray(cells);
				}

				// Empty segments between pipes leave the cell null instead of storing "".
				if(start < sep) {
					cells[col] = line.substring(start, sep);
				}

				start = sep + 1;
				++col;
			}

			if(start < line.length()) {
				if(col >= cells.length) {
					cells = growArray(cells);
				}

				cells[col] = line.substring(start);
			}

			this.cellRows.addElement(cells);
			// maxColumns only grows, so it tracks the widest row added so far.
			if(cells.length > this.maxColumns) {
				this.maxColumns = cells.length;
			}

			++this.cellRowCount;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a pipe the whole line is one item. Otherwise "x||y" stores "x", "" and "y", keeping
	 * empty segments as "" unlike addRow.
	 */
	private void setItems(String line) {
		int start = 0;
		int sep = line.indexOf("|");
		if(sep < 0) {
			this.items = new String[1];
			this.items[0] = line;
			this.itemCount = 1;
		} else {
			if(this.maxColumns > 0) {
				this.items = new String[this.maxColumns];
			} else {
				this.items = new String[4];
			}

			for(; sep != -1; sep = line.indexOf("|", start)) {
				if(this.itemCount >= this.items.length) {
					this.items = growArray(this.items);
				}

				this.items[this.itemCount] = line.substring(start, sep);
				++this.itemCount;
				start = sep + 1;
			}

			if(start < line.length()) {
				if(this.itemCount >= this.items.length) {
					this.items = growArray(this.items);
				}

				this.items[this.itemCount] = line.substring(start);
				++this.itemCount;
			}

		}
	}

	private void layout() {
		// Columns are sized to their widest cell and the leftover width is
		// spread evenly; row height is the table height divided by the rows.
		int columns = 0;
		this.maxColumnWidth = 0;
		if(this.cellRows.size() > 0) {
			String[] cells;
			if((cells = (String[])this.cellRows.elementAt(0)) != null) {
				columns = this.maxColumns;
			}

			if(this.cellRowCount > 0) {
				// Integer division, so leftover pixels fall below the last row.
				this.rowHeight = this.height / this.cellRowCount;
			} else {
				this.rowHeight = 1;
			}

			this.columnWidths = new int[columns];
			if(this.cellRowCount > 0 && columns > 0) {
				String[] first = (String[])this.cellRows.firstElement();

				int r;
				// The first row is measured with 2 pixels of slack and later rows with 4, so a
				// later cell of the same text width still widens the column.
				for(r = 0; r < first.length; ++r) {
					this.columnWidths[r] = this.textRenderer.measureWidth(first[r]) + 2;
				}

				for(r = 1; r < this.cellRows.size(); ++r) {
					cells = (String[])this.cellRows.elementAt(r);

					for(int col = 0; col < cells.length; ++col) {
						int cellWidth;
						if((cellWidth = this.textRenderer.measureWidth(cells[col]) + 4) > this.columnWidths[col]) {
							this.columnWidths[col] = cellWidth;
							// maxColumnWidth is only raised from rows after the first.
							if(cellWidth > this.maxColumnWidth) {
								this.maxColumnWidth = cellWidth;
							}
						}
					}
				}
			}

			int total = this.padding;

			int n;
			for(n = 0; n < columns; ++n) {
				total += this.columnWidths[n];
			}

			// Leftover width is split evenly: with width 100, padding 3 and widths 30 and 20,
			// n=(100-53)/2=23, giving 53 and 43. Text wider than the panel makes n negative and
			// shrinks every column.
			n = (super.width - total) / columns;

			for(int i = 0; i < columns; ++i) {
				this.columnWidths[i] += n;
			}

			// Row mode excludes the header row and column mode excludes the header column from the
			// selectable count.
			if(this.selectionMode == 2) {
				this.selectableRows = this.cellRowCount;
				if(this.hasHeader) {
					--this.selectableRows;
				}
			} else if(this.selectionMode == 1) {
				this.selectableRows = columns;
				if(this.hasRowHeader) {
					--this.selectableRows;
				}
			}
		}

		this.layoutValid = true;
	}

	public final boolean handleKey(int keyCode) {
		// UP and DOWN act only in row mode, LEFT and RIGHT only in column mode. The method returns
		// true only when the selection moves; FIRE navigates but still returns false.
		switch(MovieCanvas.gameActionFor(keyCode)) {
		case Canvas.UP:
			if(this.selectionMode == 2 && this.selectedIndex > 0) {
				--this.selectedIndex;
				this.needsRedraw = true;
				return true;
			}
			break;
		case Canvas.LEFT:
			if(this.selectionMode == 1 && this.selectedIndex > 0) {
				--this.selectedIndex;
				this.needsRedraw = true;
				return true;
			}
			break;
		case Canvas.RIGHT:
			if(this.selectionMode == 1 && this.selectedIndex < this.selectableRows - 1) {
				++this.selectedIndex;
				this.needsRedraw = true;
				return true;
			}
			break;
		case Canvas.DOWN:
			if(this.selectionMode == 2 && this.selectedIndex < this.selectableRows - 1) {
				++this.selectedIndex;
				this.needsRedraw = true;
				return true;
			}
			break;
		case Canvas.FIRE:
			// selectedIndex indexes items directly, so item 0 goes with the first selectable row
			// or column.
			if(this.items != null && this.selectedIndex < this.items.length && this.items[this.selectedIndex] != null) {
				MovieCanvas.navigateTo(this.items[this.selectedIndex]);
			}
		}

		return false;
	}

	public final void onLayout() {
		// Height is one text line plus padding above and below, per row.
		super.height = this.textRenderer.lineHeight + super.padding + super.padding;
		// With lineHeight 10, padding 3 and 4 rows, height is 16*4=64, and layout then sets
		// rowHeight to 16.
		super.height *= this.cellRowCount;
		this.layout();
	}
}
