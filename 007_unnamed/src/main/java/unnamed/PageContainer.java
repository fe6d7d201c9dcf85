/*
 * Lays out selectable items one per row and paints them over either a named background image or a
 * solid background color. Items enter only through addItem, which opens a new row, adds the item
 * and places it at a y of rowOffset times the container height, so rowOffset has to advance only
 * along that path. Up and down keys move the row selection: the old item is deselected, the new
 * one is selected, and the move steps back if the target is not selectable. The action key and its
 * release go to the current item, and other key presses go to the superclass. The PDBC command
 * sets the fill color.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Container that stacks its items in rows and draws them over
 * a background, either an image or a solid color.
 */
public final class PageContainer extends GridMenu {
	public int rowOffset;         // index of the next row to add
	public String backgroundImageName; // name of the background image

	public final void addItem(Selectable item) {
		this.appendItem(item);
	}

	private void appendItem(Selectable item) {
		this.addRow();
		super.addItem(item);
		// The item's y is rowOffset times the container's own height, not the item's height: with
		// height 40, the third item added (rowOffset 2) lands at y 80.
		item.setPosition(0, this.rowOffset * this.height);
		this.rowOffset++;
	}

	public final void setImage(String value) {
		this.backgroundImageName = value;
	}

	public final boolean setSelected2(boolean b) {
		super.setSelected2(b);
		if (b) {
			// Move selection to the first row, skipping it if it is not selectable
			this.row = 0;
			Selectable item;
			// Only one step is taken, so if row 1 is also unselectable the selection still rests
			// there.
			if (null != (item = (GridMenu) this.getItem(this.row, this.col)) && !item.selectable) {
				this.row++;
			}
		}
		// Reports true whatever the argument.
		return true;
	}

	// Parse an integer from a hex or decimal string
	private static int parseNumber(String s) {
		int indexOf;
		int num;
		// The 0x marker is found anywhere in the string and everything after it is read as hex, so
		// "0xFF00" gives 65280. Otherwise the whole string has to be decimal, or parseInt throws
		// NumberFormatException.
		if ((indexOf = s.indexOf("0x")) < 0) {
			num = Integer.parseInt(s);
		} else {
			num = Integer.parseInt(s.substring(indexOf + 2), 16);
		}
		// Negative results are clamped, so "-5" yields 0.
		if (num < 0) {
			num = 0;
		}
		return num;
	}

	public final void onCommand(String s, String value) {
		// PDBC sets the color that paint uses when no background image loads. Unknown commands are
		// ignored here and are not passed to the superclass.
		if (s.equals("PDBC")) {
			this.bgColor = parseNumber(value);
		} else if (s.equals("PDHBC")) {
			parseNumber(value); // parsed but not stored
		}
	}

	public final boolean onKey(int i) {
		boolean b = false;
		switch (MainCanvas.mapKey(i)) {
		case 1: // up - move selection to previous row
			if (this.row > 0) {
				GridMenu item = (GridMenu) this.getItem(this.row, this.col);
				if (null != item) {
					item.setSelected2(false);
				}
				this.row--;
				// The column is clamped to the last index of the new row, so moving from column 3
				// into a two-item row lands on column 1.
				int size = ((Vector) super.rows.elementAt(this.row)).size();
				if (this.col >= size) {
					this.col = size - 1;
				}
				// An unselectable item in the row above undoes the move, and the original row is
				// reselected at the clamped column. A null item leaves the new row current.
				if (null != (item = (GridMenu) this.getItem(this.row, this.col)) && !item.selectable) {
					this.row++;
					item = (GridMenu) this.getItem(this.row, this.col);
				}
				if (null != item && item.selectable) {
					item.setSelected2(true);
				}
				this.requestRepaint(false);
			}
			b = true;
			break;
		case 6: // down - move selection to next row
			// Moves only when a next row exists. At the last row, or with a negative row, the key
			// returns false.
			if (this.row >= 0 && this.row < this.rowCount - 1) {
				GridMenu item = (GridMenu) this.getItem(this.row, this.col);
				if (null != item) {
					item.setSelected2(false);
				}
				this.row++;
				int size = ((Vector) super.rows.elementAt(this.row)).size();
				if (this.col >= size) {
					this.col = size - 1;
				}
				if (null != (item = (GridMenu) this.getItem(this.row, this.col)) && !item.selectable) {
					this.row--;
					item = (GridMenu) this.getItem(this.row, this.col);
				}
				if (null != item && item.selectable) {
					item.setSelected2(true);
				}
				this.requestRepaint(false);
				b = true;
				break;
			}
			b = false;
			break;
		case 8: { // action key pressed
			GridMenu item;
			if (null != (item = (GridMenu) this.getItem(this.row, this.col))) {
				// The result comes from the current item's own onKey. With no item at the
				// position, the key counts as unhandled.
				b = item.onKey(i);
				break;
			}
			b = false;
			break;
		}
		default:
			b = super.onKey(i);
			break;
		}
		return b;
	}

	public final boolean onKeyRelease(int i) {
		boolean b = false;
		// Only the action key release is forwarded, and every other release returns false.
		switch (MainCanvas.mapKey(i)) {
		case 8: // action key released
			GridMenu item;
			if (null != (item = (GridMenu) this.getItem(this.row, this.col))) {
				b = item.onKeyRelease(i);
				break;
			}
			b = false;
			break;
		}
		return b;
	}

	public final boolean paint(Graphics graphics, boolean b) {
		Selectable item;
		// Before drawing, an unselectable item at the current cell moves the selection to row 1
		// and selects the item there.
		if (null != (item = (GridMenu) this.getItem(this.row, this.col)) && !item.selectable) {
			this.row = 1;
			GridMenu next;
			if (null != (next = (GridMenu) this.getItem(this.row, this.col))) {
				next.setSelected2(true);
			}
		}
		Image image;
		// An image that loads is drawn at its natural size from the top-left corner. The rectangle
		// is filled with bgColor only when loadImage returns null.
		if (null != (image = loadImage(this.backgroundImageName))) {
			graphics.drawImage(image, this.x + this.offsetX, this.y + this.offsetY, Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.setColor(this.bgColor);
			graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
		}
		// Children are painted after the background so they sit on top, and dirty is cleared once
		// the whole container is drawn.
		super.paint(graphics, true);
		this.dirty = false;
		return b;
	}
}
