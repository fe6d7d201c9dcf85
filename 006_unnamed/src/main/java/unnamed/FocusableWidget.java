/*
 * Provides focus handover and border painting for widgets that can take focus. moveFocusBetween
 * picks who performs the handover: the source if it accepts the shared static navigation mode,
 * otherwise the target, otherwise it sets the flags itself when both widgets can focus. Border
 * painting draws one pixel outside the widget's absolute bounds. Corners are rounded when
 * borderStyle is positive, and the previous graphics color is restored afterwards. Subclasses
 * supply the focus checks and key handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for focusable widgets.
 */
public abstract class FocusableWidget extends Widget {
    public boolean selectable = true;
    public boolean focused = false;

    public static int navigationMode = 1;

    /**
     * Each branch that succeeds leaves from focused and to unfocused. The result is false when no
     * branch applies, or when the chosen transfer refuses.
     */
    public static boolean moveFocusBetween(FocusableWidget from, FocusableWidget to) {
        boolean result = false;
        if (from.acceptsMode(navigationMode)) {
            result = from.transferFocusTo(to);
        } else if (to.acceptsMode(navigationMode)) {
            result = to.transferFocusFrom(from);
        } else if (from.canFocus() && to.canFocus()) {
            from.setFocused(true);
            to.setFocused(false);
            result = true;
        }
        return result;
    }

    public final void paintFocusRing(Graphics g) {
        paintBorder(g, (this.offsetX + this.parentX) - 1, (this.offsetY + this.parentY) - 1, this.width + 1, this.height + 1);
    }

    public final void paintBorder(Graphics g, int x, int y, int w, int h) {
        int oldColor = g.getColor();
        // A non-negative textColor overrides both focus colors. A negative value falls back to one
        // fixed color when focused and another when not.
        if (0 <= this.textColor) {
            g.setColor(this.textColor);
        } else if (this.focused) {
            g.setColor(16776960);
        } else {
            g.setColor(16777215);
        }
        if (this.borderStyle > 0) {
            g.drawRoundRect(x, y, w, h, this.borderStyle, this.borderStyle);
        } else {
            g.drawRect(x, y, w, h);
        }
        g.setColor(oldColor);
    }

    public final void paintBorderInColor(Graphics g, int color) {
        int oldColor = g.getColor();
        // Only -1 selects the focus-dependent defaults; any other value, negative included, goes
        // to setColor as given.
        if (-1 != color) {
            g.setColor(color);
        } else if (this.focused) {
            g.setColor(16776960);
        } else {
            g.setColor(16777215);
        }
        if (this.borderStyle > 0) {
            g.drawRoundRect((this.offsetX + this.parentX) - 1, (this.offsetY + this.parentY) - 1, this.width + 1, this.height + 1, this.borderStyle, this.borderStyle);
        } else {
            g.drawRect((this.offsetX + this.parentX) - 1, (this.offsetY + this.parentY) - 1, this.width + 1, this.height + 1);
        }
        g.setColor(oldColor);
    }

    /**
     * Changes nothing and returns false unless both widgets are selectable and both can focus.
     */
    public boolean transferFocusTo(FocusableWidget other) {
        if (!this.selectable || !other.selectable) {
            return false;
        }
        if (!canFocus() || !other.canFocus()) {
            return false;
        }
        setFocused(true);
        other.setFocused(false);
        return true;
    }

    public boolean transferFocusFrom(FocusableWidget other) {
        if (this.selectable && other.selectable) {
            if (canFocus() && other.canFocus()) {
                setFocused(false);
                other.setFocused(true);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Rejects every mode by default, so unless a subclass overrides it, moveFocusBetween never
     * delegates through this widget.
     */
    public boolean acceptsMode(int mode) {
        return false;
    }

    public abstract boolean isInteractive();

    public abstract boolean canFocus();

    public abstract boolean setFocused(boolean set);

    public abstract boolean handleKey(int keyCode);

    public abstract boolean handleKeyRelease(int keyCode);
}
