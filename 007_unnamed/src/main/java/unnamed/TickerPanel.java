/*
 * Runs a ticker over a fixed queue of ten text cells. Each non-empty cell slides up from the
 * bottom edge, pauses, and then scrolls left before the next one is fetched. animate performs one
 * step of a state machine that reschedules itself through TickScheduler and requests a repaint
 * every time: states 0 to 4 drive the ticker, and 5 and 6 alternate the live flash. The
 * constructor starts the machine. TX appends a message and drops the oldest, and FTT blanks the
 * queue. paintSelf draws either the flash with its label or the current cell clipped to an inset
 * box, with lines along the right and bottom edges in a fixed color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Ticker panel that shows text messages pushed via TX commands,
 * sliding each one in from below and then scrolling it right-to-left.
 * Also has a "live" flash mode that alternates two colors.
 */
public final class TickerPanel extends GridMenu {
	private int animState;    // current state in scroll animation
	/**
	 * nextCell wraps using this count, while pushCell and resetCells use the array length, so the
	 * two have to stay equal.
	 */
	private int cellCount = 10;    // number of cells in ticker queue
	public StringSlice[] cells = new StringSlice[cellCount]; // queue of pushed messages
	private int restState;    // saved animState for resuming after flash
	private boolean flashing; // true during flash animation
	private int idleColor;    // alternate color of the flash mode
	private String liveLabel; // text shown during flash mode
	public StringSlice currentCell = new StringSlice(""); // currently queued ticker cell
	public int cellTextWidth = 0;  // pixel width of current cell text
	public int elapsedFrames = 0;  // steps since scroll started
	public int cellIndex = 0;     // read position in cells
	public Font font = MainCanvas.whiteStyle;
	public int scrollX;     // horizontal scroll offset
	public int scrollY;     // vertical scroll position
	public int flashCount;    // number of flash alternations

	public TickerPanel() {
		this.bgColor = 0;
		this.animState = 0;
		this.restState = this.animState;
		this.flashing = false;
		this.liveLabel = "Live!";
		this.frameColor = 8704;
		this.idleColor = 4352; // dimmed flash color
		for (int i = 0; i < this.cellCount; i++) {
			this.cells[i] = new StringSlice("");
		}
		// Starting the machine here schedules the first tick as soon as the panel is built.
		this.animate();
	}

	public final void onActivate() {
		this.animate();
	}

	public final void onCommand(String s, String value) {
		if (s.equals("FTT")) {
			// reset ticker queue
			this.resetCells();
		} else if (s.equals("TX")) {
			// push new message
			this.pushCell(value);
		} else if (s.equals("NUTT")) {
			// set live-mode label
			this.liveLabel = value;
		} else if (s.equals("FRMC")) {
			// FRMC accepts decimal only, and the flash's second color is derived as half of its
			// brightness.
			this.frameColor = Integer.parseInt(value);
			this.idleColor = ColorUtil.halfBrightness(this.frameColor);
		} else {
			super.onCommand(s, value);
		}
	}

	private void pushCell(String text) {
		// Shifts every cell down one slot, so the newest message is always last and the one in
		// slot 0 is lost.
		for (int i = 0; i < this.cells.length - 1; i++) {
			this.cells[i] = this.cells[i + 1];
		}
		this.cells[this.cells.length - 1] = new StringSlice(text);
	}

	private void resetCells() {
		for (int i = 0; i < this.cells.length; i++) {
			this.cells[i] = new StringSlice("");
		}
	}

	private StringSlice nextCell() {
		try {
			// The index advances before reading, so after each wrap reading starts at slot 1, and
			// reaching the end yields one empty cell for a blank pass. Empty slots are skipped by
			// recursing, which ends within ten calls because the end always returns.
			this.cellIndex++;
			if (this.cellIndex >= this.cellCount) {
				this.cellIndex = 0;
				return new StringSlice("");
			}
			StringSlice cell;
			if (!(cell = this.cells[this.cellIndex]).isEmpty()) {
				return cell;
			}
			return this.nextCell();
		} catch (Exception ex) {
			return new StringSlice("");
		}
	}

	private int startCell() {
		// While the panel sits at or left of x 0, no cell is taken: the state drops back to 0 and
		// the step retries after 500 ms.
		if (0 >= this.x + this.offsetX) {
			this.animState = 0;
			return 500;
		}
		this.currentCell = this.nextCell();
		this.cellTextWidth = this.font.stringWidth(this.currentCell.asString());
		// A new cell starts 15 pixels in from the left and just below the bottom edge, then rises
		// during state 1.
		this.scrollX = this.x + this.offsetX + 15;
		this.scrollY = this.y + this.offsetY + this.height;
		this.elapsedFrames = 0;
		return 200;
	}

	private void animate() {
		int delay = 1000;
		switch (this.animState) {
		case 0:
			this.animState = 1;
			delay = this.startCell();
			break;
		case 1:
			this.scrollY--;
			// Rising stops at the vertical center minus half a character height: top 0, height 30
			// and a 10-pixel character height stop at y 10.
			if (this.scrollY <= this.y + this.offsetY + this.height / 2 - this.font.charHeight / 2) {
				this.animState = 2;
			}
			delay = 160;
			break;
		case 2:
			this.animState = 3;
			delay = 1000;
			break;
		case 3:
			this.scrollX--;
			this.elapsedFrames++;
			// Scrolling lasts text width plus 30 steps at 160 ms each, so a 50-pixel message
			// switches state on step 81.
			if (this.elapsedFrames > this.cellTextWidth + 30) {
				this.animState = 4;
			}
			delay = 160;
			break;
		case 4:
			this.animState = 0;
			delay = 160;
			break;
		case 5:
			this.animState = 6;
			delay = 400;
			this.flashCount++;
			// The flash ends after three alternations when flashing is false, or after five when
			// it is true, and the saved restState is resumed.
			if ((this.flashCount > 2 && false == this.flashing) || this.flashCount > 4) {
				this.flashing = false;
				this.animState = this.restState;
				this.flashCount = 0;
			}
			break;
		case 6:
			this.animState = 5;
			delay = 400;
			break;
		}
		TickScheduler.addEntry(this, this.animState, delay, true);
		this.requestRepaint(false);
	}

	public final void paintSelf(Graphics graphics) {
		int innerX = this.x + this.offsetX + 3;
		int innerY = this.y + this.offsetY + 2;
		int innerW = this.width - 6;
		int innerH = this.height - 4;
		int rightX = this.x + this.offsetX + this.width;
		int bottomY = this.y + this.offsetY + this.height;
		// States 5 and 6 fill the panel with frameColor or its dimmed copy, so alternating them
		// produces the flash.
		if (this.animState == 5 || this.animState == 6) {
			if (this.animState == 5) {
				graphics.setColor(this.frameColor);
				graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
			} else {
				graphics.setColor(this.idleColor);
				graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
			}
			this.font.drawString(graphics, this.liveLabel, this.x + this.offsetX + this.width / 2, this.y + this.offsetY + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
			graphics.setColor(6710886);
			// The edge lines sit at x + width and y + height, one pixel beyond the filled
			// rectangle.
			graphics.drawLine(rightX, bottomY - this.height, rightX, bottomY);
			graphics.drawLine(rightX - this.width, bottomY, rightX, bottomY);
			this.dirty = false;
		} else {
			graphics.setColor(this.bgColor);
			graphics.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipHeight = graphics.getClipHeight();
			int clipWidth = graphics.getClipWidth();
			// Text is clipped to a box inset 3 pixels at each side and 2 at top and bottom, so the
			// rising and scrolling text stays inside the frame. The caller's clip is restored
			// afterwards.
			graphics.setClip(innerX, innerY, innerW, innerH);
			this.font.drawString(graphics, this.currentCell.asString(), this.scrollX, this.scrollY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			graphics.setColor(6710886);
			graphics.drawLine(rightX, bottomY - this.height, rightX, bottomY);
			graphics.drawLine(rightX - this.width, bottomY, rightX, bottomY);
			this.dirty = false;
		}
	}
}
