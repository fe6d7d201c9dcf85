/*
 * Base for widgets that can hold focus; it draws their focus ring and moves focus between pairs of
 * them. resolveFocusPair gives focus to a and takes it from b. Whichever box claims the shared
 * static focusKind decides, through moveFocusTo or moveFocusFrom; otherwise focus switches
 * directly when both boxes can focus. Subclasses supply canFocus, setFocused and key handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class FocusableBox extends Widget {
    public boolean selectable = true;
    public boolean hasFocus = false;
    /**
     * Shared by all boxes; passed to handlesFocusKind to pick which box in a pair controls the
     * transfer.
     */
    static public int focusKind = 1;

    public static boolean resolveFocusPair(FocusableBox a, FocusableBox b) {
        boolean consumed = false;

        if (a.handlesFocusKind(focusKind)) {
            consumed = a.moveFocusTo(b);
        } else if (b.handlesFocusKind(focusKind)) {
            consumed = b.moveFocusFrom(a);
        } else if (a.canFocus() && b.canFocus()) {
            a.setFocused(true);
            b.setFocused(false);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Draws the ring one pixel outside the box on every side.
     */
    public final void paintFocusRing(Graphics g) {
        this.drawFocusRect(g, x + this.offsetX - 1, y + this.offsetY - 1, width + 1,
                height + 1);
    }

    /**
     * A non-negative accentColor overrides the yellow focused colour and the white unfocused
     * colour. extraState above 0 gives the corner arc size. The graphics colour is restored
     * afterwards.
     */
    public final void drawFocusRect(Graphics g, int x, int y, int width, int height) {
        int oldColor = g.getColor();

        if (0 <= accentColor)
            g.setColor(accentColor);
        else if (hasFocus)
            g.setColor(0xffff00);
        else
            g.setColor(0xFFFFFF);

        if (extraState > 0) {
            // Draw ring with rounded corners
            g.drawRoundRect(x, y, width, height, extraState, extraState);
        } else {
            // Draw ring with pointy corners
            g.drawRect(x, y, width, height);
        }

        g.setColor(oldColor);
    }

    /**
     * Draws the same ring as paintFocusRing but in the colour passed in; -1 falls back to the
     * focus-state colours. Unlike drawFocusRect, this ignores accentColor.
     */
    public final void drawFocusRectColor(Graphics g, int color) {
        int oldColor = g.getColor();
        if (-1 != color) {
            g.setColor(color);
        } else if (hasFocus) {
            g.setColor(0xffff00);
        } else {
            g.setColor(0xFFFFFF);
        }
        if (extraState > 0)
            g.drawRoundRect(x + this.offsetX - 1, y + this.offsetY - 1, width + 1,
                    height + 1, extraState, extraState);
        else
            g.drawRect(x + this.offsetX - 1, y + this.offsetY - 1, width + 1, height + 1);
        g.setColor(oldColor);
    }

    /**
     * This box gains focus and b loses it only when both are selectable and can focus; otherwise
     * nothing changes and false is returned.
     */
    public boolean moveFocusTo(FocusableBox b) {

        if (!selectable) {
            return false;
        } else if (!b.selectable) {
            return false;
        } else if (!canFocus() || !b.canFocus()) {
            return false;
        } else {
            setFocused(true);
            b.setFocused(false);
            return true;
        }
    }

    public boolean moveFocusFrom(FocusableBox a) {

        if (!selectable) {
            return false;
        } else if (!a.selectable) {
            return false;
        } else if (!canFocus() || !a.canFocus()) {
            return false;
        } else {
            setFocused(false);
            a.setFocused(true);
            return true;
        }
    }

    public abstract boolean canFocus();

    public abstract boolean setFocused(boolean state);

    public abstract boolean isActive();

    public abstract boolean handleKey(int keycode);

    public abstract boolean handleKeyUp(int keyCode);

    /**
     * By default a box claims no focus kind, so resolveFocusPair falls through to its direct
     * switch.
     */
    public boolean handlesFocusKind(int kind) {
        return false;
    }

}
