/*
 * Base class for widgets that can take focus and selection. It paints fills and outlines in
 * colours chosen by whether the widget is pressed, focused or selected, where a negative colour
 * means unset. The fill is solid, rounded, or a line-by-line linear gradient between two RGB
 * colours. Static and instance helpers move selection from one widget to another only when both
 * agree they can be selected. Subclasses supply selection, check state and key handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Selectable extends Widget {

	public boolean selectable;

	public static int defaultStep = 1;

	public boolean focused;

	public Selectable() {
		this.selectable = true;
		this.focused = false;
	}

	public static boolean exchangeState(final Selectable selectable, final Selectable selectable2) {
		boolean b = false;
		if (isLocked()) {
			b = selectable.selectWith(selectable2);
		} else if (isLocked()) {
			b = selectable2.deselectWith(selectable);
		} else if (selectable.canSelect() && selectable2.canSelect()) {
			// Gives selection to the first widget and takes it from the second only when both can
			// be selected; returns whether it did.
			selectable.setSelected2(true);
			selectable2.setSelected2(false);
			b = true;
		}
		return b;
	}

	public final void paintBackground(final Graphics graphics) {
		this.paintFill(graphics, this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
	}

	public final void paintFill(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
		int fill = -1;
		int gradient = -1;
		// The pressed colours apply only while the widget is also focused or selected; otherwise
		// the idle colours apply, and if it is focused or selected the focused colours apply.
		if (this.isPressed() && (this.focused || super.selected)) {
			if (super.bgColorPressed >= 0) {
				fill = super.bgColorPressed;
			}
			if (super.gradientColorPressed >= 0) {
				gradient = super.gradientColorPressed;
			}
		} else if (!this.focused && !super.selected) {
			if (super.bgColor >= 0) {
				fill = super.bgColor;
			}
			if (super.gradientColor >= 0) {
				gradient = super.gradientColor;
			}
		} else {
			if (super.bgColorFocused >= 0) {
				fill = super.bgColorFocused;
			}
			if (super.gradientColorFocused >= 0) {
				gradient = super.gradientColorFocused;
			}
		}
		if (fill >= 0 && gradient >= 0) {
			// Each colour is padded with zeros and its last six hex digits are split into red,
			// green and blue. For example, 0x10FF becomes "0010ff", giving 0, 16 and 255.
			final String s = new StringBuffer().append("000000").append(Integer.toHexString(fill)).toString();
			final String s2 = new StringBuffer().append("000000").append(Integer.toHexString(gradient)).toString();
			final int int1 = Integer.parseInt(s.substring(s.length() - 6, s.length() - 4), 16);
			final int int2 = Integer.parseInt(s.substring(s.length() - 4, s.length() - 2), 16);
			final int int3 = Integer.parseInt(s.substring(s.length() - 2, s.length() - 0), 16);
			final int int4 = Integer.parseInt(s2.substring(s2.length() - 6, s2.length() - 4), 16);
			final int int5 = Integer.parseInt(s2.substring(s2.length() - 4, s2.length() - 2), 16);
			final int int6 = Integer.parseInt(s2.substring(s2.length() - 2, s2.length() - 0), 16);
			// "V" draws horizontal lines that change colour downward; any other value draws
			// vertical lines that change colour across. Each channel is start +
			// (end-start)*step/size with integer division, so red from 0 to 100 over 4 lines gives
			// 0, 25, 50, 75.
			if (super.orientation.equals("V")) {
				for (int i = n2; i < n2 + n4; ++i) {
					graphics.setColor(int1 + (int4 - int1) * (i - n2) / n4, int2 + (int5 - int2) * (i - n2) / n4, int3 + (int6 - int3) * (i - n2) / n4);
					graphics.drawLine(n, i, n + n3 - 1, i);
				}
			} else {
				for (int j = n; j < n + n3; ++j) {
					graphics.setColor(int1 + (int4 - int1) * (j - n) / n3, int2 + (int5 - int2) * (j - n) / n3, int3 + (int6 - int3) * (j - n) / n3);
					graphics.drawLine(j, n2, j, n2 + n4 - 1);
				}
			}
		} else if (fill >= 0) {
			graphics.setColor(fill);
			if (this.cornerRadius > 0) {
				graphics.fillRoundRect(n, n2, n3, n4, this.cornerRadius, this.cornerRadius);
			} else {
				graphics.fillRect(n, n2, n3, n4);
			}
		}
	}

	public final void paintFocusRing(final Graphics graphics) {
		this.paintOutline(graphics, this.x + this.offsetX - 1, this.y + this.offsetY - 1, this.width + 1, this.height + 1);
	}

	public final void paintOutline(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
		// The caller's current colour is saved and restored at the end, so drawing the outline
		// does not change it.
		final int color = graphics.getColor();
		int frame = -1;
		if (this.isPressed()) {
			if (super.frameColorPressed >= 0) {
				frame = super.frameColorPressed;
			}
		} else if (!this.focused && !super.selected) {
			if (this.frameColor >= 0) {
				frame = this.frameColor;
			}
		} else if (super.frameColorFocused >= 0) {
			frame = super.frameColorFocused;
		}
		if (frame >= 0) {
			graphics.setColor(frame);
			if (this.cornerRadius > 0) {
				graphics.drawRoundRect(n, n2, n3, n4, this.cornerRadius, this.cornerRadius);
			} else {
				graphics.drawRect(n, n2, n3, n4);
			}
		} else if (super.underlineColor >= 0) {
			graphics.setColor(super.underlineColor);
			graphics.drawLine(n + 1, n2 + n4, n + n3 - 2, n2 + n4);
		}
		graphics.setColor(color);
	}

	/**
	 * Both widgets must be selectable and pass canSelect; deselectWith below is the mirror, moving
	 * selection the other way.
	 */
	public final boolean selectWith(final Selectable other) {
		if (this.selectable && other.selectable) {
			if (this.canSelect() && other.canSelect()) {
				this.setSelected2(true);
				other.setSelected2(false);
				return true;
			}
			return false;
		}
		return false;
	}

	public final boolean deselectWith(final Selectable other) {
		if (this.selectable && other.selectable) {
			if (this.canSelect() && other.canSelect()) {
				this.setSelected2(false);
				other.setSelected2(true);
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isLocked() {
		return false;
	}

	public abstract boolean canSelect();

	public abstract boolean setSelected2(boolean b);

	public abstract boolean isChecked();

	public abstract boolean onKey(int n);

	public abstract boolean onKeyRelease(int n);
}
