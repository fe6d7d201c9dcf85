package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one of two images, chosen by the paint flag, or a filled rectangle when no image name is set.
 */
public final class TextWidget extends CommandItem {
    /** Name of the image drawn normally. */
    private String imageName;

    /** Name of the image drawn when the paint flag is set. */
    private String altImageName;

    /**
     * Sets the first image name, then the alternate one.
     *
     * @param value  The image name to set.
     */
    public final void setValue(String value) {
        if (null == this.imageName) this.imageName = value;
        else
            this.altImageName = value;
    }

    /**
     * Sets the position of the Widget.
     * @param newX  The new x position.
     * @param newY  The new y position.
     */
    public final void setPosition(int newX, int newY) {
        this.x = newX;
        this.y = newY;
    }

    /**
     * Override base method.
     * @param focus  Should focus be set.
     * @return  the result of the base method.
     */
    public final boolean setFocused(boolean focus) {
        return super.setFocused(focus);
    }

    /**
     * Override base method.
     * @param graphics   The video graphics device.
     * @param alternate  True to draw the alternate image.
     * @return           true if this Widget has been repainted.
     */
    public final boolean paint(Graphics graphics, boolean alternate) {
        if (null != this.imageName) {
            Image image = getImage(alternate ? this.altImageName : this.imageName);
            if (null != image) graphics.drawImage(image, this.x, this.y, Graphics.LEFT|Graphics.TOP);
        }
        else {
            graphics.setColor(this.color);
            graphics.fillRect(this.x, this.y, super.width, super.height);
        }

        this.needsRepaint = false;

        return true;
    }
}
