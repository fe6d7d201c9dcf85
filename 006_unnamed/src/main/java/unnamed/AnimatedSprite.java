/*
 * Draws a widget whose base image switches on hover, plus a clipped strip inside it where a frame
 * image slides back and forth two pixels per paint. Image names arrive through repeated setLabel
 * calls and the strip geometry through the TX attribute. setHovered restarts the slide, and
 * paintTree both draws and advances it, so the animation speed follows the paint rate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Widget {
  private String imageNormal;
  private String imageFrameA;
  private String imageFrameB;
  private String imageHover;
  private int[] clipRect;
  private int offset;

  private int scrollX;
  private boolean hovered = false;
  private boolean movingRight;

  public AnimatedSprite() {
    this.clipRect = new int[4];
    this.scrollX = 0;
    this.movingRight = true;
  }

  /**
   * Each call fills the first still-empty name in the order normal, frame A, frame B, hover; any
   * further call changes nothing.
   */
  public final void setLabel(String newLabel) {
    if (null == this.imageNormal) {
      this.imageNormal = newLabel;
    } else if (null == this.imageFrameA) {
      this.imageFrameA = newLabel;
    } else if (null == this.imageFrameB) {
      this.imageFrameB = newLabel;
    } else if (null == this.imageHover) {
      this.imageHover = newLabel;
    }
  }

  public final void setAttribute(String key, String value) {
    if (key.equals("TX")) {
      int curStart = 0;
      int delimPos = value.indexOf(",");
      // Reads up to four comma-terminated numbers into clipRect; whatever follows the last comma
      // read becomes offset. For "10,5,40,8,20" clipRect is {10,5,40,8}, offset is 20 and scrollX
      // starts at -10. With only "10,5,40,8" the 8 becomes offset and clipRect[3] keeps its
      // earlier value.
      for (int curValue = 0; curValue < 4 && 0 <= delimPos; curValue++) {
        String subValue = value.substring(curStart, delimPos);
        this.clipRect[curValue] = Integer.parseInt(subValue);

        curStart = delimPos + 1;
        delimPos = value.indexOf(",", curStart);
      }

      String subValue = value.substring(curStart);
      this.offset = Integer.parseInt(subValue);

      this.scrollX = this.clipRect[0] - this.offset;
    } else {
      super.setAttribute(key, value);
    }
  }

  public final void setHovered(boolean enabled) {
    this.scrollX = this.clipRect[0] - this.offset;
    this.hovered = enabled;
  }

  public final boolean paintTree(Graphics g, boolean invalid) {
    Image hoverImage;

    if (this.hovered) {
      hoverImage = getImage(this.imageHover);
      if (null != hoverImage) {
        g.drawImage(hoverImage, this.offsetX + this.parentX, this.offsetY + this.parentY, (Graphics.TOP | Graphics.LEFT));
      }
    } else {
      hoverImage = getImage(this.imageNormal);
      if (null != hoverImage) {
        g.drawImage(hoverImage, this.offsetX + this.parentX, this.offsetY + this.parentY, (Graphics.TOP | Graphics.LEFT));
      }
    }

    // Bounce limits: with clipRect {10,5,40,8} and offset 20, scrollX climbs from -10 until it
    // passes 50, then falls until it drops below -10.
    if (this.scrollX > this.clipRect[0] + this.clipRect[2]) {
      this.movingRight = false;
    } else if (this.scrollX < this.clipRect[0] - this.offset) {
      this.movingRight = true;
    }

    // The caller's clip is saved and restored after drawing so the narrowed strip clip does not
    // affect later painting.
    int currentClipX = g.getClipX();
    int currentClipY = g.getClipY();
    int currentClipWidth = g.getClipWidth();
    int currentClipHeight = g.getClipHeight();

    g.setClip(this.offsetX + this.parentX + this.clipRect[0], this.offsetY + this.parentY + this.clipRect[1], this.clipRect[2], this.clipRect[3]);

    Image frameImage;
    if (this.movingRight) {
      this.scrollX += 2;
      frameImage = getImage(this.imageFrameA);
    } else {
      this.scrollX -= 2;
      frameImage = getImage(this.imageFrameB);
    }

    if (null != frameImage) {
      g.drawImage(frameImage, this.offsetX + this.parentX + this.scrollX, this.offsetY + this.parentY + this.clipRect[1], (Graphics.TOP | Graphics.LEFT));
    } else {
      // Without a frame image, a gray bar grows from the strip's left edge, scrollX - clipRect[0]
      // pixels wide.
      g.setColor(0x999999);
      g.fillRect(this.offsetX + this.parentX + this.clipRect[0], this.offsetY + this.parentY + this.clipRect[1], this.scrollX - this.clipRect[0], this.clipRect[3]);
    }

    g.setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);

    return invalid;

  }
}
