/*
 * Implements a drop-down picker. When collapsed it shows a header image and its name; releasing
 * the fire key expands it into child menus stacked one row height apart below the header. While
 * the list is expanded, up and down move the selected row. If maxCount limits how many rows show,
 * the list scrolls either by changing offset (the highlight's slot) or by shifting every item one
 * row. paint draws the background and highlight bands, the visible children and a down arrow when
 * more rows exist, then the header image, the label and the outline. Page commands set the
 * colours, the row limit, the label's x position and the font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PageSelector extends GridMenu {

	public boolean pressed;
	public String pressedImage;
	public String focusImage;
	public String normalImage;
	public int itemIndex;
	public int backColor;
	public int highlightColor;
	public int iconX;
	public int maxCount;
	public boolean atEnd;
	public int offset;

	public boolean expanded;

	private Font font;

	public PageSelector() {
		this.pressed = false;
		this.focusImage = null;
		this.pressedImage = null;
		this.expanded = false;
		this.maxCount = -1;
		this.atEnd = false;
		this.offset = 0;
	}

	public final void addItem(Selectable e1) {
		appendAndLayout(e1);
	}

	private void appendAndLayout(Selectable e1) {
		addRow();
		super.addItem(e1);
		// itemIndex is incremented before positioning, so the first item sits at y = height, one
		// row below the header, and the second at 2*height.
		this.itemIndex++;
		if (this.maxCount > 0) {
			// atEnd becomes true once the items outnumber maxCount; for example maxCount 3 with 4
			// items.
			this.atEnd = this.maxCount < this.itemIndex;
		}
		// Place the new item below the previous ones
		e1.setPosition(0, this.itemIndex * this.height);
	}

	public final void setImage(String image) {
		this.normalImage = image;
	}

	public final void setFocusImage(String image) {
		this.focusImage = image;
	}

	public final void setPressedImage(String image) {
		this.pressedImage = image;
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestRepaint(!expanded);
	}

	/**
	 * Always returns true. Selection goes on to the parent GridMenu only while expanded, and
	 * losing selection then also collapses the list.
	 */
	public final boolean setSelected2(boolean selected) {
		super.focused = selected;
		if (this.expanded) {
			super.setSelected2(selected);
			if (!selected) {
				setExpanded(false);
			} else {
				requestRepaint(false);
			}
		} else {
			if (!selected) {
				requestRepaint(true);
			} else {
				requestRepaint(false);
			}
		}
		return true;
	}

	/**
	 * Reads decimal text, or hex after a "0x" found anywhere in the string, ignoring any text
	 * before it; for example "0xFF00" gives 65280. Negative results become 0, and malformed text
	 * makes parseInt throw.
	 */
	private static int parseColor(String s) {
		int n = s.indexOf("0x");
		int n2 = 0;
		if (n < 0) {
			n2 = Integer.parseInt(s);
		} else {
			n2 = Integer.parseInt(s.substring(n + 2), 16);
		}
		if (n2 < 0) {
			n2 = 0;
		}
		return n2;
	}

	public final void onCommand(String s, String s2) {
		if (s.equals("PDBC")) {
			this.backColor = parseColor(s2);
		} else if (s.equals("PDHBC")) {
			this.highlightColor = parseColor(s2);
		} else if (s.equals("PDMX")) {
			this.maxCount = Integer.parseInt(s2);
			// atEnd is checked against the items added so far; appendAndLayout checks it again for
			// each later item. Commands not listed here are ignored.
			this.atEnd = (this.maxCount < this.itemIndex);
		} else if (s.equals("TX")) {
			this.iconX = Integer.parseInt(s2);
		} else if (s.equals("FNTNM")) {
			this.font = MainCanvas.styleByName(s2);
		}
	}

	/**
	 * Returns this when row or col is negative or there are no rows. With b false it returns the
	 * cell at (row, col); with b true it descends into that GridMenu's own current entry, but only
	 * while expanded.
	 */
	public final Selectable getCurrent(boolean b) {
		Object o = this;
		Vector vector;
		if (super.row >= 0 && super.col >= 0 && null != super.rows && (vector = (Vector)super.rows.elementAt(super.row)) != null) {
			if (false == b) {
				o = (Selectable)vector.elementAt(super.col);
			} else {
				GridMenu containerWidget;
				if ((containerWidget = (GridMenu)vector.elementAt(super.col)) != null && this.expanded) {
					o = containerWidget.getCurrent(true);
				}
			}
		}
		return (Selectable)o;
	}

	/**
	 * Moves the first item of every row by one row height: true moves them down and false moves
	 * them up. Always returns false.
	 */
	private boolean shiftItems(boolean b) {
		if (b) {
			for (int i = 0; i < super.rows.size(); ++i) {
				final Widget optionWidget;
				optionWidget = this.getItem(i, 0);
				optionWidget.setPosition(0, optionWidget.y + this.height);
			}
		} else {
			for (int j = 0; j < super.rows.size(); ++j) {
				final Widget optionWidget;
				if ((optionWidget = this.getItem(j, 0)) != null) {
					optionWidget.setPosition(0, optionWidget.y - this.height);
				}
			}
		}
		return false;
	}

	public final boolean onKey(final int n) {
		boolean b = false;
		final int mapKey;
		switch (mapKey = MainCanvas.mapKey(n)) {
			// Up and down are consumed only while expanded; when collapsed they return false.
			case 1:
				if (this.expanded) {
					if (super.row > 0) {
						final GridMenu containerWidget = (GridMenu)this.getItem(super.row, super.col);
						if (null != containerWidget) {
							containerWidget.setSelected2(false);
						}
						--super.row;
						int size = ((Vector)super.rows.elementAt(super.row)).size();
						if (super.col >= size) {
							super.col = size - 1;
						}
						final GridMenu containerWidget2;
						if ((containerWidget2 = (GridMenu)this.getItem(super.row, super.col)) != null) {
							containerWidget2.setSelected2(true);
						}
						// If the list is limited and the highlight is already in the top slot, the
						// items shift down a row so the highlight stays in place; otherwise the
						// highlight moves up one slot.
						if (this.atEnd && this.offset == 0) {
							this.shiftItems(true);
						} else {
							--this.offset;
						}
					} else {
						// From the first row, up hands selection back from the children, returns
						// focus to the header and collapses the list.
						if (super.setSelected2(false)) {
							super.focused = true;
						}
						this.setExpanded(false);
					}
					this.requestRepaint(false);
					b = true;
				}
				break;
			case 6:
				if (this.expanded) {
					if (super.row >= 0 && super.row < super.rowCount - 1) {
						final GridMenu containerWidget = (GridMenu)this.getItem(super.row, super.col);
						if (null != containerWidget) {
							containerWidget.setSelected2(false);
						}
						++super.row;
						// col is clamped because the new row may have fewer cells than the old
						// one.
						int size = ((Vector)super.rows.elementAt(super.row)).size();
						if (super.col >= size) {
							super.col = size - 1;
						}
						final GridMenu containerWidget2;
						if ((containerWidget2 = (GridMenu)this.getItem(super.row, super.col)) != null) {
							containerWidget2.setSelected2(true);
						}
						// The highlight in the bottom slot (offset maxCount-1) scrolls the items
						// up instead of moving the highlight down.
						if (this.atEnd && this.offset == this.maxCount - 1) {
							this.shiftItems(false);
						} else {
							++this.offset;
						}
					}
					this.requestRepaint(false);
					b = true;
				}
				break;
			case 8:
				if (this.expanded) {
					final GridMenu containerWidget = (GridMenu)this.getItem(super.row, super.col);
					if (null != containerWidget) {
						b = containerWidget.onKey(n);
					}
				} else {
					// Pressing fire on the collapsed header only marks it pressed; expanding
					// happens on release, in onKeyRelease.
					b = this.handleActionKey(n);
				}
				break;
			default:
				if (this.expanded) {
					b = super.onKey(n);
				}
				break;
		}
		return b;
	}

	public final boolean handleActionKey(final int n) {
		// pressed makes paint show pressedImage; handleSecondaryKey clears it when fire is
		// released.
		this.pressed = true;
		this.requestRepaint(false);
		return true;
	}

	public final boolean handleSecondaryKey(final int n) {
		this.pressed = false;
		this.requestRepaint(false);
		return true;
	}

	public final boolean onKeyRelease(final int n) {
		boolean b = false;
		final int mapKey;
		// Releasing fire toggles the list. Expanding sets expanded before passing selection to the
		// rows and removing focus from the header. Collapsing restores header focus and passes the
		// release on to the current child.
		switch (mapKey = MainCanvas.mapKey(n)) {
			case 8:
				if (this.expanded) {
					if (super.setSelected2(false)) {
						super.focused = true;
					}
					this.setExpanded(false);
					final GridMenu containerWidget;
					if ((containerWidget = (GridMenu)this.getItem(super.row, super.col)) != null) {
						b = containerWidget.onKeyRelease(n);
					}
				} else {
					this.setExpanded(true);
					if (super.setSelected2(true)) {
						super.focused = false;
					}
					b = this.handleSecondaryKey(n);
				}
				break;
		}
		return b;
	}

	/**
	 * Draws only when dirty or forced, and returns whether it drew.
	 */
	public final boolean paint(final Graphics graphics, boolean b) {
		if (this.dirty || b) {
			int height = 0;
			final int height2 = this.height / 2;
			if (this.expanded) {
				int n = 0;
				// With a limit, n is maxCount+1 slots and n2 (the highlight slot) is offset;
				// without one, n is the item count and n2 is the row. For example, maxCount 3 and
				// row height 20 give n 4 and height 80.
				if (this.maxCount > 0) {
					n = this.maxCount + 1;
				} else {
					n = this.itemIndex;
				}
				int n2;
				if (this.maxCount > 0) {
					n2 = this.offset;
				} else {
					n2 = super.row;
				}
				height = n * this.height;
				if (this.backColor >= 0 && this.highlightColor >= 0) {
					// The rounded rectangle goes on the bottom slot; when the highlight sits there
					// it is drawn in the highlight colour so the rounded end matches.
					if (n2 < n - 1) {
						graphics.setColor(this.backColor);
						if (this.cornerRadius > 0) {
							graphics.fillRoundRect(this.x + this.offsetX, this.y + this.offsetY + height, this.width, this.height, this.cornerRadius, this.cornerRadius);
							graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY + height2, this.width, height);
						} else {
							graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY + height2, this.width, height + height2);
						}
						graphics.setColor(this.highlightColor);
						graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY + (n2 + 1) * this.height, this.width, this.height);
					} else {
						graphics.setColor(this.backColor);
						graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY + height2, this.width, height - height2);
						graphics.setColor(this.highlightColor);
						if (this.cornerRadius > 0) {
							graphics.fillRoundRect(this.x + this.offsetX, this.y + this.offsetY + height, this.width, this.height, this.cornerRadius, this.cornerRadius);
							graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY + height, this.width, height2);
						} else {
							graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY + height, this.width, this.height);
						}
					}
				}
				if (null != super.rows) {
					int index = 0;
					// When limited, paints maxCount rows starting at the row in the top slot; for
					// example row 5, offset 2 and maxCount 3 paint rows 3 to 5. The next guard
					// skips painting if that window would run past the last row.
					if (this.atEnd) {
						index = super.row - this.offset;
					}
					int n4;
					if (this.atEnd) {
						n4 = super.row - this.offset + this.maxCount;
					} else {
						n4 = super.rows.size();
					}
					if (n4 <= super.rows.size()) {
						for (int i = index; i < n4; ++i) {
							final Vector vector;
							vector = (Vector)super.rows.elementAt(i);
							Widget optionWidget;
							optionWidget = (Widget)vector.elementAt(0);
							optionWidget.paint(graphics, true);
						}
					}
				}
				if (this.atEnd) {
					// The arrow takes one colour when the window reaches the last item, otherwise
					// the frame colour or a fallback colour.
					if (super.row - this.offset + this.maxCount == this.itemIndex) {
						graphics.setColor(16777215);
					} else if (this.frameColor >= 0) {
						graphics.setColor(this.frameColor);
					} else {
						graphics.setColor(16776960);
					}
					// Downward triangle below the visible rows, narrowing line by line
					final int n5 = this.width / 2 + this.x + this.offsetX;
					final int n6 = this.y + this.offsetY + (this.maxCount + 1) * this.height + 4;
					final int n7 = n6 + this.height - 8;
					// The half-width equals the triangle's height; for example row height 20 gives
					// 12 lines, starting 24 px wide.
					final int n8 = n5 - (n7 - n6);
					final int n9 = n5 + (n7 - n6);
					int n10 = n6;
					int n11 = n8;
					int n12 = n9;
					while (n10 < n7) {
						graphics.drawLine(n11, n10, n12, n10);
						++n10;
						++n11;
						--n12;
					}
				}
			}
			Image image;
			// pressed takes priority over focus; the normal image is used only when the header is
			// neither focused nor selected.
			if (this.pressed) {
				image = loadImage(this.pressedImage);
			} else if (!super.focused && !super.selected) {
				image = loadImage(this.normalImage);
			} else {
				image = loadImage(this.focusImage);
			}
			if (null != image) {
				graphics.drawImage(image, this.x + this.offsetX, this.y + this.offsetY, Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.setColor(this.backColor);
				graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
			}
			if (null != this.font && null != super.name) {
				// The label is centred iconX pixels from the left edge, at the header's vertical
				// middle.
				this.font.drawString(graphics, super.name, this.x + this.offsetX + this.iconX, this.y + this.offsetY + height2, Graphics.HCENTER | Graphics.VCENTER);
			}
			// The outline covers the header plus the list height, which stays 0 when collapsed.
			this.paintOutline(graphics, this.x + this.offsetX - 1, this.y + this.offsetY - 1, this.width + 1, height + this.height + 1);
			this.dirty = false;
			b = true;
		}
		return b;
	}
}
