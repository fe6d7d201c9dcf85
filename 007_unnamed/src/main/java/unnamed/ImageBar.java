/*
 * A bar widget drawn from a left cap, a right cap and a tiled middle piece, chosen from up to nine
 * registered image names, or centred text when none are registered. The names form three sets of
 * left, right and middle: slots 0–2 for the normal look, 3–5 when focused or selected, and 6–8
 * while pressed. The action key sets the pressed flag and the secondary key clears it, each
 * followed by a repaint. paintSelf picks the image set from that state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Image bar drawn from a left cap, a right cap and a tiled middle image; shows its text when no images are set.
public class ImageBar extends PromoScreen {
  
  public ImageBar() {
    this.flags = 20;
    this.text = "";
    this.pressed = false;
  }
  
  public boolean setSelected2(boolean selected) {
    boolean ret = super.setSelected2(selected);
    if (!selected)
      requestRepaint(true);
    else
      requestRepaint(false);
    return ret;
  }
  
  /**
   * Filled in order by setImage, and count tells how many slots are valid, so a set is only usable
   * once its left slot has been filled.
   */
  public String[] imageNames = new String[9];
  public int count = 0;
  public String text;
  public boolean pressed;
  
  public void setImage(String name) {
    // Names beyond the ninth are ignored.
    if (count < 9) {
      imageNames[count++] = name;
    }
  }
  
  public boolean handleActionKey(int key) {
    pressed = true;
    super.handleActionKey(key);
    requestRepaint(false);
    return true;
  }
  
  public boolean handleSecondaryKey(int key) {
    pressed = false;
    super.handleSecondaryKey(key);
    requestRepaint(false);
    return true;
  }
  
  public final boolean isPressed() {
    return pressed;
  }
  
  public void paintSelf(Graphics g) {
    if (count <= 0) {
      int centerX = x + offsetX + width / 2;
      int centerY = y + offsetY + height / 2;
      paintBackground(g);
      MainCanvas.blackStyle.drawString(g, text, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    } else {
      Image right = null, middle = null, left = null;
      int i = 0;
      // Pressed takes priority over focus. A set is chosen once its left slot exists, and its
      // missing right or middle slots stay null.
      if (pressed && count >= 6) {
        if (count >= 6) left = loadImage(imageNames[6]);
        if (count >= 7) right = loadImage(imageNames[7]);
        if (count >= 8) middle = loadImage(imageNames[8]);
      } else if ((focused || selected) && count >= 3) {
        if (count >= 3) left = loadImage(imageNames[3]);
        if (count >= 4) right = loadImage(imageNames[4]);
        if (count >= 5) middle = loadImage(imageNames[5]);
      } else {
        if (count >= 0) left = loadImage(imageNames[0]);
        if (count >= 1) right = loadImage(imageNames[1]);
        if (count >= 2) middle = loadImage(imageNames[2]);
      }
      if (left != null)
        g.drawImage(left, x + offsetX, y + offsetY, Graphics.LEFT | Graphics.TOP);
      if (right != null)
        g.drawImage(right, x + offsetX + width, y + offsetY, Graphics.RIGHT | Graphics.TOP);
      // The middle piece is tiled only when all three images loaded, across the span between the
      // caps' inner edges.
      if (middle != null && right != null && left != null) {
        int minX = x + offsetX + left.getWidth();
        int maxX = x + offsetX + width - right.getWidth();
        i = 0;
        for (i = minX; i + middle.getWidth() <= maxX; i += middle.getWidth()) {
          g.drawImage(middle, i, y + offsetY, Graphics.LEFT | Graphics.TOP);
        }
        // Any gap narrower than one tile is filled by a last copy right-aligned at maxX,
        // overlapping the previous tile. For example, with minX 10, maxX 45 and tile width 10,
        // tiles go at 10, 20 and 30, then one covering 35–45.
        if (i < maxX)
        g.drawImage(middle, maxX, y + offsetY, Graphics.RIGHT | Graphics.TOP);
      }
    }
    paintFocusRing(g);
    this.dirty = false;
  }
}
