/*
 * A reel entry that keeps up to two image names and paints the selected or the normal one at its
 * own offset, or fills a rectangle in its background color when it has no image; NavBar places it
 * with setPosition right before each paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReelItem extends UrlCommandItem {
    private String normalImage;
    private String selectedImage;

    /**
     * The first call sets the normal image and every later call replaces the selected one.
     */
    public final void setLabel(String s) {
        if (null == this.normalImage) {
            this.normalImage = s;
        } else {
            this.selectedImage = s;
        }
    }

    public final void setPosition(int i, int i2) {
        this.offsetX = i;
        this.offsetY = i2;
    }

    public final boolean setFocused(boolean flag) {
        return super.setFocused(flag);
    }

    public final boolean paint(Graphics graphics, boolean flag) {
        if (null != this.normalImage) {
            Image image = getImage(flag ? this.selectedImage : this.normalImage);
            if (null != image) {
                graphics.drawImage(image, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(this.offsetX, this.offsetY, this.width, this.height);
        }
        this.needsRedraw = false;
        return true;
    }
}
