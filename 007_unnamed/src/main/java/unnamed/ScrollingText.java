/*
 * Shows a text label that scrolls horizontally when it overflows its box, stepped by a timed state
 * machine registered with TickScheduler. Setting text, a command or a paint runs layout, which
 * stores the overflow in textWidth. A positive textWidth is what allows any scrolling. Focus,
 * selection, the SCRON command, or a paint while SCRON is on start the animation by resetting
 * scrollState and calling advanceScroll, which schedules its own next step. Blur, deselection or
 * SCROFF remove the scheduled entry. paintSelf draws aligned, wrapped text in the primary font
 * when idle. Otherwise it draws the full text at scrollPos, clipped to the box, in the secondary
 * or yellow style.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingText extends PromoScreen {
	private String displayText = "";
	private int textWidth = 0;
	private boolean scrollEnabled = false;
	private Font fontOverride;
	private Font secondaryFont;
	/**
	 * Saved copy of flags, taken when overflowing text is vertically centered (bit 2). The next
	 * layout restores flags from it before measuring again, and nonzero means a restore is
	 * pending.
	 */
	private int pendingAlign = 0;
	private int scrollState = 0;
	public int scrollOffset = 0;
	public int scrollPos = 0;
	/**
	 * Set by layout. TX, UTX, FNTNM and onEnter clear it so that the next paintSelf recomputes the
	 * wrapped text.
	 */
	public boolean needsLayout = false;

	public ScrollingText() {
		this.textWidth = 0;
	}

	private void layout() {
		if (this.pendingAlign != 0) {
			this.addFlags(this.pendingAlign);
			this.flags = this.pendingAlign;
			this.pendingAlign = 0;
		}
		// Without text or a usable font, layout returns before touching displayText or
		// needsLayout.
		if (null == this.dialogTitle) {
			return;
		}
		Font style = MainCanvas.whiteStyle;
		if (this.fontOverride != null) {
			style = this.fontOverride;
		}
		if (style == null) {
			return;
		}
		if (this.width > 0) {
			style.stringWidth(this.dialogTitle);
			// The value stored here is treated everywhere else as the number of pixels to scroll.
			// Zero or less keeps the text static and blocks every tick.
			this.textWidth = style.remainingWidth(this.dialogTitle, this.width);
			if (this.textWidth > 0 && (this.flags & 2) > 0) {
				this.pendingAlign = this.flags;
				this.addFlags(1);
			}
			// The wrapped string is used only for static drawing. The scrolling branch of
			// paintSelf draws the raw dialogTitle instead.
			this.displayText = style.wrapText(this.dialogTitle, this.width);
		} else {
			this.displayText = this.dialogTitle;
		}
		this.needsLayout = true;
	}
	
	public final void setText(String text) {
		this.dialogTitle = text;
		this.layout();
	}

	public final String getLabel() {
		return this.dialogTitle;
	}

	public final void refresh() {
		super.refresh();
		// Each refresh advances one step, but only when the text overflows and scrolling is on or
		// the widget is focused or selected.
		if (this.textWidth > 0 && (this.scrollEnabled || this.focused || this.selected)) {
			this.advanceScroll();
		}
	}

	public final boolean setSelected2(boolean focus) {
		boolean z = false;
		// Nothing happens, and false is returned, unless the widget is selectable or already
		// selected.
		if (super.selectable || this.selected) {
			this.layout();
			// When a child cell is current, focus is passed to that item instead and false is
			// returned.
			if (this.col >= 0 && this.row >= 0) {
				Selectable item = this.getItem(this.row, this.col);
				if (null != item) {
					item.setSelected2(focus);
				}
			} else {
				// Repeating the same focus value only nudges the animation when scrolling is off
				// and the value is true. A real change restarts from state 0 on focus or
				// unschedules on blur.
				if (this.focused == focus && !this.selected) {
					if (!this.scrollEnabled && (this.focused || this.selected) && this.textWidth > 0 && true == focus) {
						this.advanceScroll();
					}
				} else {
					this.focused = focus;
					for (int i = 0; i < this.children.size(); i++) {
						Widget child;
						if ((child = (Widget) this.children.elementAt(i)) != null) {
							child.setSelected(focus);
						}
					}
					if (!this.scrollEnabled && this.textWidth > 0) {
						if (focus) {
							this.scrollState = 0;
							this.advanceScroll();
						} else {
							// Removing the pending tick stops the text. scrollState is left as it
							// is, and it is reset to 0 on the next focus.
							TickScheduler.removeEntry(this);
						}
					}
				}
				z = true;
			}
			this.requestRepaint(false);
		}
		return z;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		this.layout();
		// The restart-or-stop branch runs when the new value differs from focused. Otherwise, with
		// scrolling off and a true value, one step is advanced.
		if (this.focused != selected) {
			this.selected = selected;
			for (int i = 0; i < this.children.size(); i++) {
				Widget child;
				if ((child = (Widget) this.children.elementAt(i)) != null) {
					child.setSelected(selected);
				}
			}
			if (!this.scrollEnabled && this.textWidth > 0) {
				if (selected) {
					this.scrollState = 0;
					this.advanceScroll();
				} else {
					TickScheduler.removeEntry(this);
				}
			}
		} else if (!this.scrollEnabled && (this.focused || this.selected) && this.textWidth > 0 && true == selected) {
			this.advanceScroll();
		}
		this.requestRepaint(false);
	}

	public final void onActivate() {
		this.advanceScroll();
	}

	// Steps the scroll animation: 0 = start, 3 = scrolling, 4 = finished
	private void advanceScroll() {
		// Text that fits its box never schedules ticks.
		if (this.textWidth <= 0) {
			return;
		}
		this.active = true;
		int delay = 1000;
		switch (this.scrollState) {
		case 0:
			this.scrollState = 3;
			// Scrolling starts at the left edge plus the state inset: with x 10, offsetX 0 and
			// state 2, the text begins at 12 and moves left one pixel per 80 ms step.
			this.scrollPos = this.x + this.offsetX + this.state;
			this.scrollOffset = 0;
			delay = 1000;
			break;
		case 3:
			this.scrollPos--;
			this.scrollOffset++;
			// The stop point is 15 pixels past the overflow. With textWidth 40, the 56th step
			// switches to state 4, which pauses 1000 ms and returns to state 0, and the next step
			// resets the position.
			if (this.scrollOffset > this.textWidth + 15) {
				this.scrollState = 4;
			}
			delay = 80;
			break;
		case 4:
			this.scrollState = 0;
			delay = 1000;
			break;
		default:
			break;
		}
		// The repaint flag follows the color in use: bgColor when only SCRON animates, color when
		// focused or selected with scrolling on, and false otherwise.
		if (!this.focused && !this.selected || !this.scrollEnabled) {
			if (!this.focused && !this.selected && this.scrollEnabled) {
				this.requestRepaint(this.bgColor < 0);
			} else {
				this.requestRepaint(false);
			}
		} else {
			this.requestRepaint(this.color < 0);
		}
		// Each step schedules the next with the new state and its delay, so the animation
		// continues only while this entry keeps being renewed and is not removed.
		TickScheduler.addEntry(this, this.scrollState, delay, false);
	}

	public final void onCommand(String s, String value) {
		// TX replaces the text without running layout. Clearing needsLayout makes paintSelf wrap
		// the text on the next draw.
		if (s.equals("TX")) {
			this.dialogTitle = value;
			this.needsLayout = false;
		} else if (s.equals("SCRON")) {
			this.scrollEnabled = true;
			this.layout();
			if (this.textWidth > 0) {
				this.scrollState = 0;
				this.advanceScroll();
			}
		} else if (s.equals("SCROFF")) {
			this.scrollEnabled = false;
			if (this.textWidth > 0) {
				TickScheduler.removeEntry(this);
			}
		} else if (s.equals("UTX")) {
			this.defaultTitle = value;
			this.needsLayout = false;
		} else if (s.equals("F")) {
			// A value of F makes the widget unselectable, and any other value makes it selectable.
			super.selectable = !value.equals("F");
		} else if (s.equals("FNTNM")) {
			Font newFont;
			if (null != (newFont = MainCanvas.styleByName(value))) {
				// The first FNTNM sets the idle font, and later ones set or overwrite the font
				// used while focused or scrolling.
				if (null == this.fontOverride) {
					this.fontOverride = newFont;
				} else {
					this.secondaryFont = newFont;
				}
			}
			this.needsLayout = false;
		} else {
			super.onCommand(s, value);
		}
	}

	public final void clearFonts() {
		this.fontOverride = null;
		this.secondaryFont = null;
	}

	public final boolean handleActionKey(int i) {
		// The action key is consumed in every case without further action.
		if (!super.selectable) {
			return true;
		}
		return true;
	}

	public final boolean handleSecondaryKey(int i) {
		if (!super.selectable) {
			return true;
		}
		super.handleSecondaryKey(i);
		this.requestRepaint(false);
		return true;
	}

	public final void paintSelf(Graphics graphics) {
		// Layout runs lazily here whenever a command or onEnter has cleared needsLayout.
		if (!this.needsLayout) {
			this.layout();
		}
		// With SCRON on, a widget whose animation is not active restarts from state 0 when
		// painted.
		if (this.scrollEnabled && !this.active && this.textWidth > 0) {
			this.scrollState = 0;
			this.advanceScroll();
		}
		this.paintBackground(graphics);
		int drawX = this.x + this.offsetX;
		int drawY = this.y + this.offsetY;
		// Static text takes its x from alignment bits: 4 is left plus inset, 1 is center, and 8 is
		// right minus inset. Bits 0x10, 2 and 0x20 place y the same way.
		if ((!this.focused && !this.selected && !this.scrollEnabled) || this.textWidth <= 0) {
			if (0 < (this.flags & 4)) {
				drawX += this.state;
			} else if (0 < (this.flags & 1)) {
				drawX += this.width / 2;
			} else if (0 < (this.flags & 8)) {
				drawX += this.width - this.state;
			}
		} else {
			drawX = this.scrollPos;
		}
		if (0 < (this.flags & 0x10)) {
			drawY += this.state;
		} else if (0 < (this.flags & 2)) {
			drawY += this.height / 2;
		} else if (0 < (this.flags & 0x20)) {
			drawY += this.height - this.state;
		}
		if ((!this.focused || !super.selectable) && !this.selected && !this.scrollEnabled) {
			if (this.dialogTitle != null) {
				if (null != this.fontOverride) {
					this.fontOverride.drawString(graphics, this.displayText, drawX, drawY, this.flags);
				} else {
					MainCanvas.whiteStyle.drawString(graphics, this.displayText, drawX, drawY, this.flags);
				}
			}
		} else {
			// The caller's clip is saved and restored around the scrolling draw, so text moving
			// past the box edges is cut off without affecting later painting.
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			int clipHeight = graphics.getClipHeight();
			if (this.textWidth > 0) {
				graphics.setClip(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
			}
			if (this.dialogTitle != null) {
				if (null != this.secondaryFont) {
					this.secondaryFont.drawString(graphics, this.dialogTitle, drawX, drawY, this.flags);
				} else {
					MainCanvas.yellowStyle.drawString(graphics, this.dialogTitle, drawX, drawY, this.flags);
				}
			}
			if (this.textWidth > 0) {
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
		this.paintFocusRing(graphics);
		this.dirty = true;
	}

	public final void onEnter() {
		// Only an unset height is derived: twice the inset plus the font's character height, so
		// state 3 with a 12-pixel font gives 18.
		if (this.height == 0) {
			this.height = 2 * this.state;
			if (this.fontOverride != null) {
				this.height += this.fontOverride.charHeight;
			} else {
				this.height += MainCanvas.whiteStyle.charHeight;
			}
		}
		this.needsLayout = false;
	}
}
