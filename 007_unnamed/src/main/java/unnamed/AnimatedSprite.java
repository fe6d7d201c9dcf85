/*
 * Draws one frame of a horizontal filmstrip image over an optional background, and advances the
 * frame counter on every paint so that each repaint shows the next frame. onCommand sets the frame
 * count and bounce mode from key/value pairs before painting. paintSelf cuts the image into
 * frameCount equal-width columns and draws column frameIndex, then steps the index. In bounce mode
 * the frames play forward and then backward, otherwise they loop back to zero; resetAnimation
 * restarts at frame zero going forward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends GridMenu {
    private String backgroundName;
    public String imageName;
    /**
     * Number of equal-width frames laid side by side in the image; paintSelf divides the image
     * width by it whenever an image loads.
     */
    public int frameCount = 1;
    public int frameIndex;
    public boolean bounce;
    /**
     * True while a bounce animation is stepping backward through the frames.
     */
    public boolean reversing;

    public AnimatedSprite() {
        // With no anchor bits set, paintSelf takes the anchored branch but adds no offset, and
        // MIDP treats a zero anchor as top-left.
        this.flags = 0;
    }

    public final void setImage(String filePath) {
        this.imageName = filePath;
    }

    public final void setDrawMode(int mode) {
    }

    public final void resetAnimation() {
        this.reversing = false;
        this.frameIndex = 0;
    }

    public final void onCommand(String key, String value) {
        if (key.equals("IMMD")) {
            Integer.parseInt(value);
            return;
        }
        if (key.equals("NUMANIM")) {
            this.frameCount = Integer.parseInt(value);
            return;
        }
        if (key.equals("BANDFANIM")) {
            this.bounce = true;
            return;
        }
        super.onCommand(key, value);
    }

    public final void paintSelf(Graphics g) {
        Image bg = null;
        bg = loadImage(this.backgroundName);
        if (null != bg) {
            g.drawImage(bg, this.x + this.offsetX, this.y + this.offsetY, Graphics.TOP | Graphics.LEFT);
        }
        Image img;
        int xOffset = this.x + this.offsetX;
        int yOffset = this.y + this.offsetY;
        img = loadImage(this.imageName);
        // Example: a 120-pixel-wide image with frameCount 4 gives 30-pixel frames, so frameIndex 2
        // draws source columns 60 to 89.
        int imgWidth = null == img ? 0 : img.getWidth() / this.frameCount;

        if (null == img) {
            g.setColor(this.bgColor);
            g.fillRect(xOffset, yOffset, this.width, this.height);
        } else {
            // A flags value of -1 means no anchor. Otherwise the anchor bits choose the point
            // inside the widget box where the frame is anchored, and state acts as an inset from
            // the chosen edge.
            if (this.flags != -1) {
                int offsetX = this.x + this.offsetX;
                int offsetY = this.y + this.offsetY;
                if (0 < (this.flags & Graphics.LEFT))
                    offsetX += this.state;
                else if (0 < (this.flags & Graphics.HCENTER))
                    offsetX += this.width / 2;
                else if (0 < (this.flags & Graphics.RIGHT))
                    offsetX += this.width - this.state;

                if (0 < (this.flags & Graphics.TOP))
                    offsetY += this.state;
                else if (0 < (this.flags & Graphics.VCENTER))
                    offsetY += this.height / 2;
                else if (0 < (this.flags & Graphics.BOTTOM))
                    offsetY += this.height - this.state;

                // flags is passed as the anchor, so the point computed above is the anchor point:
                // HCENTER|VCENTER puts the frame's centre at the box centre.
                g.drawRegion(img,
                        imgWidth * this.frameIndex,
                        0,
                        imgWidth,
                        img.getHeight(),
                        0, // transform
                        offsetX,
                        offsetY,
                        this.flags);

            } else {
                g.drawRegion(img,
                        imgWidth * this.frameIndex,
                        0,
                        imgWidth,
                        img.getHeight(),
                        0, // transform
                        xOffset,
                        yOffset,
                        (Graphics.TOP | Graphics.LEFT));
            }
        }
        // Bounce trace with frameCount 4: 0, 1, 2, 3, then 4 overflows to 2 and reverses, then 1,
        // 0, then -1 turns to 1 going forward. Each end frame shows once per cycle.
        if (this.bounce) {
            if (this.reversing) {
                this.frameIndex--;
            } else {
                this.frameIndex++;
            }
            if (this.frameIndex >= this.frameCount) {
                this.reversing = true;
                this.frameIndex = this.frameCount - 2;
            } else {
                if (this.frameIndex < 0) {
                    this.reversing = false;
                    this.frameIndex = 1;
                }
            }
        } else {
            this.frameIndex++;
            // Plain loop: with frameCount 3 the frames run 0, 1, 2, 0, and so on.
            this.frameIndex = this.frameIndex >= this.frameCount ? 0 : this.frameIndex;
        }
    }
}
