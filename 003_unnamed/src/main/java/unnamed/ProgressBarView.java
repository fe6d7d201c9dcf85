/*
 * Paints a 5-pixel bar along the right edge of the grid from the selected child's percent and
 * total, only while that total is under 100, then clears the repaint flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBarView extends ChildGrid {

    public final boolean handleKey(int keyCode) { return super.handleKey(keyCode); }

    public final void paint(Graphics g) {
        if(getSelected(false).getTotal() < 100) {
            g.setColor(0x666666);
            g.fillRect(super.x + super.offsetX + width - 5, super.y + super.offsetY, 5, height);
            g.setColor(0xcccccc);
            // Percent sets where the light segment starts and total sets its length: with percent
            // 40, total 30 and height 200, it starts 80 pixels down and is 60 tall.
            int progressBarY = (getSelected(false).getPercent() * height / 100) + super.y + super.offsetY;
            g.fillRect(super.x + super.offsetX + width - 5, progressBarY, 5, (getSelected(false).getTotal() * height / 100));
        }

        super.needsRepaint = false;
    }
}
