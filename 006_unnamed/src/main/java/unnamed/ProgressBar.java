/*
 * Grid panel that leaves key handling to its parent. When getCurrent(false) reports a maximum
 * below 100, it paints a 5-pixel bar on its right edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends GridPanel {
	public final boolean handleKey(int key) {
		boolean result = super.handleKey(key);
        return result;
	}

	public final void paintSelf(Graphics g) {
        if (getCurrent(false).getMaximum() < 100) {       // paint scroll bar
            g.setColor(0x666666);
            g.fillRect(parentX + offsetX+width - 5, offsetY + parentY, 5, height);
            g.setColor(0xCCCCCC);
            // With height 200, value 50 and maximum 20, the thumb starts 100 pixels down and is 40
            // tall.
            g.fillRect(parentX + offsetX+width - 5, offsetY + parentY + (getCurrent(false).getValue() * height / 100), 5, getCurrent(false).getMaximum() * height / 100);
        }



        needsRedraw = false;
	}

}
