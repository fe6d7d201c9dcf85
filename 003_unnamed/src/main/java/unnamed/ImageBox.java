/*
 * Shows an image looked up by key, either drawn at an anchor set by the alignment flags or tiled
 * across the box. A filled rectangle stands in when the image is missing, and a focus ring is
 * drawn when the box is focused or active. The key arrives through setValue or the NIID command
 * and the mode through onAction or IMMD; other commands go to CommandItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class ImageBox extends CommandItem {
    public String imageKey;
    /**
     * Mode 0 draws one image and mode 2 tiles it; any other value draws no image, only the ring.
     */
    public int drawMode;

    public ImageBox() {
        super();
        // 0 is not -1, so paint takes the alignment branch; with no flags set, the image is
        // anchored at the box's top left.
        alignment = 0;
    }

    public final void setValue(String v) {
        imageKey = v;
    }

    public final void onAction(int arg) {
        drawMode = arg;
    }

    public final void onCommand(String cmd, String arg1) {

        if (cmd.equals("IMMD")) {

            // Switch drawing mode
            drawMode = Integer.parseInt(arg1);

        } else if (cmd.equals("NIID")) {

            // Switch to a different image id
            Image oldImg = getImage(imageKey);
            Image newImg = getImage(arg1);
            imageKey = arg1;
            newImg = getImage(arg1);

        } else {

            super.onCommand(cmd, arg1);
        }
    }

    /**
     * A box that isn't selectable swallows soft keys instead of passing them on.
     */
    final public boolean onSoftKey(int which) {
        if (!selectable)
            return true;
        return super.onSoftKey(which);
    }

    final public boolean onSelectKey(int keyCode) {
        // Not selectable: consume the key
        if (!selectable)
            return true;

        // Otherwise, handle select normally
        return super.onSelectKey(keyCode);
    }

    public final void paint(Graphics g) {
        Image img = getImage(imageKey);
        int x2 = x + offsetX, y2 = y + offsetY;
        int ringX = x2, ringY = y2;
        int width = this.width, height = this.height;
        int imgWidth, imgHeight, tileX, tileY, endX, endY, anchorX, anchorY;

        if (null == img) {
            g.setColor(color);
            g.fillRect(x2, y2, this.width, this.height);

        } else {

            switch (drawMode) {
                case 0:

                    // The anchor point moves by the flags: with width 40, spacing 2 and HCENTER,
                    // anchorX is the box's left edge plus 20, and drawImage centres the image
                    // there.
                    if (alignment != -1) {
                        // Use stacking alignment rule if defined
                        anchorX = x + offsetX;
                        anchorY = y + offsetY;

                        if ((0 < (alignment & Graphics.LEFT)))
                            anchorX += spacing;
                        else if ((0 < (alignment & Graphics.HCENTER)))
                            anchorX += (this.width / 2);
                        else if ((0 < (alignment & Graphics.RIGHT)))
                            anchorX += this.width - spacing;

                        if ((0 < (alignment & Graphics.TOP)))
                            anchorY += spacing;
                        else if ((0 < (alignment & Graphics.VCENTER)))
                            anchorY += (this.height / 2);
                        else if ((0 < (alignment & Graphics.BOTTOM)))
                            anchorY += (this.height - spacing);

                        g.drawImage(img, anchorX, anchorY, alignment);

                        // Unfocused boxes that are inactive or unselectable stop here, and the
                        // same test at the end then skips the ring.
                        if (!focused && (!this.isActive() || !selectable))
                            break;

                        // Ring follows the image's top left corner
                        ringX = anchorX;
                        ringY = anchorY;
                        if ((alignment & Graphics.HCENTER) != 0)
                            ringX -= img.getWidth() / 2;
                        if ((alignment & Graphics.VCENTER) != 0)
                            ringY -= img.getHeight() / 2;
                        width = img.getWidth();
                        height = img.getHeight();
                        break;
                    }

                    // Default is top left corner
                    g.drawImage(img, x2, y2, Graphics.TOP | Graphics.LEFT);
                    if (!focused && (!this.isActive() || !selectable))
                        break;
                    width = img.getWidth();
                    height = img.getHeight();
                    break;

                case 2:
                    imgWidth = img.getWidth();
                    imgHeight = img.getHeight();

                    endX = x2 + this.width;
                    endY = y2 + this.height;

                    // Tiles start at the box's top left and step by the image size while the start
                    // lies inside the box, so the last row and column may extend past the edge.
                    for (tileY = y2; tileY < endY; tileY += imgHeight) {
                        for (tileX = x2; tileX < endX; tileX += imgWidth) {
                            g.drawImage(img, tileX, tileY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // The ring sits one pixel outside the area chosen above: the box, or the image when the
        // image branch set the size.
        if (focused || (this.isActive() && selectable)) {
            drawFocusRect(g, ringX - 1, ringY - 1, width + 1, height + 1);
        }

        needsRepaint = false;
    }
}
