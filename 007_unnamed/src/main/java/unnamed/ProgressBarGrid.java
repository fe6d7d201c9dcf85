/*
 * A GridMenu that draws no background of its own and instead paints a thin vertical bar along its
 * right edge, using the current item's value and max as percentages of its height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBarGrid extends GridMenu {

    public ProgressBarGrid() {
    }

    public final boolean onKey(int i) {
        return super.onKey(i);
    }

    /**
     * Left empty so the inherited paint does not clear dirty, which the check below still reads.
     */
    public final void paintSelf(Graphics g) {
    } 

    public final boolean paint(Graphics g, boolean force) {
        boolean result = super.paint(g, force);

        if (((Widget) this).dirty || force) {
            // Drawn only when the current item's max is below 100; e.g. height 200, value 25 and
            // max 40 draw a bar starting 50 pixels down and 80 pixels tall.
            if (getCurrent(false).getMax() < 100) {
                paintFill(g, this.x + this.offsetX + this.width - 5,
                        this.y + this.offsetY, 5, this.height);
                if (0 <= this.color) {                    
                    g.setColor(this.color);
                } else {
                    g.setColor(0xcccccc);
                }

                int progressStart = getCurrent(false).getValue()
                        * this.height / 100 + this.y + this.offsetY;
                int progressHeight = getCurrent(false).getMax()
                        * this.height / 100;
                g.fillRect(this.x + this.offsetX + this.width - 4,
                        progressStart, 3, progressHeight);
            }

            paintFocusRing(g);
        }

        ((Widget) this).dirty = false;
        return result;
    }
}
