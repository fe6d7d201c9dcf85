/*
 * Check box or radio item (SBT) of a ChoiceGroup. The first image name (IID) is the off image and
 * the second the on image; with both, the item draws the image of its state, otherwise a box with
 * an X when selected. selectionMode, set by the group, says what select does: 2 (check) flips the
 * state, 1 (radio) only switches it on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToggleItem extends ImageLink {
    public int selectionMode = 0;
    private boolean on = false;

    public final boolean isSelected() {
        return on;
    }

    public final void select() {
        on = true;
        repaint(false);
    }

    public final void deselect() {
        on = false;
        repaint(false);
    }

    public final boolean onSoftKey(int code) {
        repaint(false);
        return true;
    }

    public final boolean onSelectKey(int code) {
        if (selectionMode == 2) {
            on = !on;
        } else if (selectionMode == 1) {
            on = true;
        }
        repaint(true);
        return true;
    }

    public final void paint(Graphics g) {
        int left = x + offsetX + 1;
        int cy = y + offsetY + height / 2;
        int box = MainCanvas.F_WHITE.stringWidth("X") + 4;
        if (color >= 0) {
            g.setColor(color);
            g.fillRect(x + offsetX, y + offsetY, width, height);
        }
        Image img = null;
        if (null != focusImage) {
            img = getImage(on ? focusImage : normalImage);
        }
        if (null != img) {
            box = img.getWidth();
            g.drawImage(img, left, cy, Graphics.LEFT | Graphics.VCENTER);
        } else {
            g.setColor(0xFFFFFF);
            g.drawRect(left, y + offsetY + 1, box, height - 3);
            if (on) {
                MainCanvas.F_WHITE.drawString(g, "X", left + box / 2 + 1, cy, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        FontStyle f = hasFocus ? MainCanvas.F_YELLOW : MainCanvas.F_WHITE;
        f.drawString(g, f.wrap(text, width - box - 6), left + box + 4, cy, Graphics.LEFT | Graphics.VCENTER);
        if (hasFocus) {
            paintFocusRing(g);
        }
        needsRepaint = false;
    }
}
