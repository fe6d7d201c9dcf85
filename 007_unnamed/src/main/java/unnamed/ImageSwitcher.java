/*
 * Draws a widget as one image, switching to a second image while the widget is focused or
 * selected. In mode 0 the image is placed once, at a spot set by anchor flags; in mode 2 it is
 * repeated to tile the widget's bounds. Page commands can change the draw mode or replace the
 * normal image. Key handling reaches the parent class only while the widget is selectable. After
 * drawing, the outline is traced around the area the image covered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSwitcher extends PromoScreen {

	public String normalImage;

	public String focusImage;

	public int mode;

	public ImageSwitcher() {
		this.focusImage = null;
		// With flags at 0 none of the anchor bits match, so mode 0 draws at x+offsetX, y+offsetY
		// with no adjustment.
		super.flags = 0;
	}

	public final void setImage(final String s) {
		this.normalImage = s;
	}

	public final void setFocusImage(final String s) {
		this.focusImage = s;
	}

	public final void setDrawMode(final int mode) {
		this.mode = mode;
	}

	public final void onCommand(final String s, final String s2) {
		if (s.equals("IMMD")) {
			// Mode 0 draws once and mode 2 tiles; any other value draws nothing but still paints
			// the outline.
			this.mode = Integer.parseInt(s2);
		} else if (s.equals("NIID")) {
			loadImage(this.normalImage);
			loadImage(s2);
			loadImage(this.normalImage = s2);
		} else {
			super.onCommand(s, s2);
		}
	}

	public final boolean handleActionKey(final int n) {
		if (!super.selectable) {
			// The key is consumed without action, so a non-selectable widget never passes it to
			// the parent handler.
			return true;
		}
		return super.handleActionKey(n);
	}

	public final boolean handleSecondaryKey(final int n) {
		if (!super.selectable) {
			return true;
		}
		return super.handleSecondaryKey(n);
	}

	public final void paintSelf(final Graphics graphics) {
		final Image image;
		// The focus image is used only when the widget is focused or selected and focusImage is
		// non-blank.
		if ((!super.focused && !super.selected) || this.focusImage == null || this.focusImage.trim().equals("")) {
			image = loadImage(this.normalImage);
		} else {
			image = loadImage(this.focusImage);
		}
		// The outline rectangle starts as the widget bounds; mode 0 replaces it with the drawn
		// image's box.
		final int n = super.x + super.offsetX;
		final int n2 = super.y + super.offsetY;
		int n3 = n;
		int n4 = n2;
		int n5 = super.width;
		int n6 = super.height;
		if (null != image) {
			switch (this.mode) {
			case 0:
				if (super.flags != -1) {
					int n8 = super.x + super.offsetX;
					int n7 = super.y + super.offsetY;
					// Bits 0x4, 0x1 and 0x8 match the Graphics LEFT, HCENTER and RIGHT anchors,
					// and the first match wins; for example width 100, state 5 and bit 0x8 give
					// x+95.
					if (0 < (super.flags & 0x4)) {
						n8 += super.state;
					} else if (0 < (super.flags & 0x1)) {
						n8 += super.width / 2;
					} else if (0 < (super.flags & 0x8)) {
						n8 += super.width - super.state;
					}
					if (0 < (super.flags & 0x10)) {
						n7 += super.state;
					} else if (0 < (super.flags & 0x2)) {
						n7 += super.height / 2;
					} else if (0 < (super.flags & 0x20)) {
						n7 += super.height - super.state;
					}
					graphics.drawImage(image, n8, n7, super.flags);
					n3 = n8;
					n4 = n7;
					// Only the centre anchors move the outline's origin back by half the image
					// size.
					if ((super.flags & 0x1) != 0x0) {
						n3 -= image.getWidth() / 2;
					}
					if ((super.flags & 0x2) != 0x0) {
						n4 -= image.getHeight() / 2;
					}
					n5 = image.getWidth();
					n6 = image.getHeight();
					break;
				}
				graphics.drawImage(image, n, n2, Graphics.TOP | Graphics.LEFT);
				n5 = image.getWidth();
				n6 = image.getHeight();
				break;
			case 2:
				final int width = image.getWidth();
				final int height = image.getHeight();
				// Tiles step by the image size from the top-left until past the right and bottom
				// edges, so the last tiles may overhang.
				final int n9 = n + super.width;
				final int n10 = n2 + super.height;
				for (int i = n2; i < n10; i += height) {
					for (int j = n; j < n9; j += width) {
						graphics.drawImage(image, j, i, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			}
		} else {
			this.paintBackground(graphics);
		}
		this.paintOutline(graphics, n3 - 1, n4 - 1, n5 + 1, n6 + 1);
		super.dirty = false;
	}
}
