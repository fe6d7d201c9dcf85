/*
 * Draws a stored image inside a command item's bounds. Mode 0 places it once at a point chosen by
 * the anchor flags; mode 2 tiles it over the whole area. When the image is missing, the background
 * color is filled instead. The image key comes from the label or the NIID attribute and is
 * resolved through getImage at paint time; IMMD and onSelect set the mode. A border is drawn
 * around the image, or around the whole widget, when it is selected, or interactive and
 * selectable. Fire events are swallowed while it is not selectable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Image widget with tiling and positioning support. */
public final class ImageWidget extends UrlCommandItem {
    public String imageKey;
    public int imageMode;

    public ImageWidget() {
        // With flags 0 no alignment bits apply, and drawImage treats anchor 0 as top-left.
        this.flags = 0;
    }

    public final void setLabel(String label) {
        this.imageKey = label;
    }

    public final void onSelect(int mode) {
        this.imageMode = mode;
    }

    public final void setAttribute(String name, String value) {
        if (name.equals("IMMD")) {
            this.imageMode = Integer.parseInt(value);
        } else if (name.equals("NIID")) {
            // Looks up the old key, then the new one twice, around the switch; the returned images
            // are not kept.
            getImage(this.imageKey);
            getImage(value);
            this.imageKey = value;
            getImage(value);
        } else {
            super.setAttribute(name, value);
        }
    }

    public final boolean onFire(int gameAction) {
        if (!this.selectable) {
            // Returning true reports the event as handled without running the inherited fire
            // logic.
            return true;
        }
        return super.onFire(gameAction);
    }

    public final boolean onFireRelease(int gameAction) {
        if (!this.selectable) {
            return true;
        }
        return super.onFireRelease(gameAction);
    }

    /** Mode 0 draws the image once at its anchor, mode 2 tiles it over the widget. */
    public final void paintSelf(Graphics g) {
        Image img = getImage(this.imageKey);
        int x = this.offsetX + this.parentX;
        int y = this.offsetY + this.parentY;
        int resultX = x;
        int resultY = y;
        int resultWidth = this.width;
        int resultHeight = this.height;
        // With no image the whole widget area is filled, and the border, if drawn, uses the full
        // bounds.
        if (null == img) {
            g.setColor(this.backgroundColor);
            g.fillRect(x, y, this.width, this.height);
        } else {
            switch (this.imageMode) {
                case 0:
                    // Flag bits are the Graphics anchor constants: 1 HCENTER, 2 VCENTER, 4 LEFT, 8
                    // RIGHT, 16 TOP, 32 BOTTOM. The point moves to the matching edge, inset by
                    // padding, or to the middle. For example, width 100, padding 3 and flags 8|16
                    // give x + 97 and y + 3.
                    if (this.flags != -1) {
                        x = this.offsetX + this.parentX;
                        y = this.offsetY + this.parentY;
                        if (0 < (this.flags & 4)) {
                            x += this.padding;
                        } else if (0 < (this.flags & 1)) {
                            x += this.width / 2;
                        } else if (0 < (this.flags & 8)) {
                            x += this.width - this.padding;
                        }
                        if (0 < (this.flags & 16)) {
                            y += this.padding;
                        } else if (0 < (this.flags & 2)) {
                            y += this.height / 2;
                        } else if (0 < (this.flags & 32)) {
                            y += this.height - this.padding;
                        }
                        g.drawImage(img, x, y, this.flags);
                        if (this.selected || (isInteractive() && this.selectable)) {
                            resultX = x;
                            resultY = y;
                            // Turns the anchor point back into the image's top-left corner so the
                            // border fits the image. With RIGHT and a 20-pixel-wide image, resultX
                            // ends 20 pixels left of the anchor.
                            if ((this.flags & 1) != 0) {
                                resultX -= img.getWidth() / 2;
                            } else if ((this.flags & 8) != 0) {
                                resultX -= img.getWidth();
                            }
                            if ((this.flags & 2) != 0) {
                                resultY -= img.getHeight() / 2;
                            } else if ((this.flags & 32) != 0) {
                                resultY -= img.getHeight();
                            }
                            resultWidth = img.getWidth();
                            resultHeight = img.getHeight();
                        }
                    } else {
                        // Flags of -1 skip alignment and draw at the widget origin. The border
                        // keeps that origin but takes the image's size.
                        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
                        if (!this.selected && (!isInteractive() || !this.selectable)) {
                            break;
                        } else {
                            resultWidth = img.getWidth();
                            resultHeight = img.getHeight();
                            break;
                        }
                    }
                    break;
                case 2:
                    // Tiles step by the image size from the widget origin until they pass the
                    // right and bottom edges, so the last row and column can extend past the
                    // bounds.
                    int imgWidth = img.getWidth();
                    int imgHeight = img.getHeight();
                    int rightEdge = x + this.width;
                    int bottomEdge = y + this.height;
                    for (int i = y; i < bottomEdge; i += imgHeight) {
                        for (int j = x; j < rightEdge; j += imgWidth) {
                            g.drawImage(img, j, i, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    break;
            }
        }
        // The border is drawn one pixel outside the chosen rectangle on each side.
        if (this.selected || (isInteractive() && this.selectable)) {
            paintBorder(g, resultX - 1, resultY - 1, resultWidth + 1, resultHeight + 1);
        }
        this.needsRedraw = false;
    }
}
