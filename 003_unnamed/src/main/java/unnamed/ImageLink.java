/*
 * Draws a link cell as either a filled, optionally rounded box with centred text or as one of two
 * images, and builds a url when it is selected. onCommand fills in the text and the link target
 * from string commands. onSoftKey and onSelectKey toggle focused, which makes paint pick the focus
 * image between a key press and the select. On select, the url is made from the text after '|'
 * followed by the current text of another widget found by name, and then the parent class's select
 * handling runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLink extends CommandItem
{
    /**
     * First name passed to setValue; while it is null, paint draws the text box instead of any
     * image.
     */
    public String normalImage;

    /**
     * Used instead of normalImage only while focused is set and this is non-null.
     */
    public String focusImage;

    public String text;

    /**
     * Name of the widget whose text completes the url; while null, onSelectKey leaves url
     * unchanged.
     */
    public String textFieldId = null;

    /**
     * Text after the '|' of a SURL command, placed in front of the named widget's text in the url.
     */
    public String urlPrefix = "";

    public boolean focused;

    public ImageLink()
    {
        // By default the image is anchored top-left and
        // inset by spacing on both axes.
        super.alignment = Graphics.TOP | Graphics.LEFT;
        text = "";
        focused = false;
    }

    public boolean setFocused(boolean s)
    {
        boolean ret = super.setFocused(s);
        if (!s) {
            repaint(true);
        } else {
            repaint(false);
        }
        return ret;
    }

    public void setValue(String s)
    {
        // The call order sets the role: the first name becomes the normal image, and every later
        // name replaces the focus image.
        if (null == normalImage) {
            normalImage = s;
        } else {
            focusImage = s;
        }
    }

    public void onCommand(String cmd, String para)
    {
        if (cmd.equals("TX")) {
            text = para;
        } else if (cmd.equals("SURL")) {
            int splitIndex = 0;
            // For example, "name |abc" gives textFieldId "name" (trimmed) and urlPrefix "abc" (not
            // trimmed).
            splitIndex = para.indexOf("|");
            if (splitIndex == -1) {
                splitIndex = para.length();
            }
            textFieldId = para.substring(0, splitIndex).trim();
            urlPrefix = para.substring(Math.min(splitIndex + 1, para.length()), para.length());
        } else {
            super.onCommand(cmd, para);
        }
    }

    public boolean onSoftKey(int d)
    {
        focused = true;
        repaint(false);
        return true;
    }

    public boolean onSelectKey(int d)
    {
        focused = false;
        if (textFieldId != null) {
            Widget w = Widget.find(textFieldId);
            // The url is built at select time, so it picks up whatever text the named widget holds
            // now.
            url = urlPrefix + w.getText();
        }
        super.onSelectKey(d);
        repaint(false);
        return true;
    }

    public void paint(Graphics g)
    {
        if (null == normalImage) {
            int cx = x + offsetX + width / 2;
            int cy = y + offsetY + height / 2;
            g.setColor(0xcccccc);
            // Grey is the fallback; textColor wins only while hasFocus, and a negative colour
            // means unset.
            if (textColor >= 0 && hasFocus) {
                g.setColor(textColor);
            } else if (color >= 0) {
                g.setColor(color);
            }
            // extraState doubles as the corner arc size; zero or less gives square corners.
            if (extraState > 0) {
                g.fillRoundRect(x + offsetX, y + offsetY, width, height, extraState, extraState);
            } else {
                g.fillRect(x + offsetX, y + offsetY, width, height);
            }
            MainCanvas.F_BLACK.drawString(g, text, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            Image img;
            if (focused && null != focusImage) {
                img = getImage(focusImage); 
            } else {
                img = getImage(normalImage); 
            }
            if (null != img) {
                if (alignment != -1) {
                    int drawX = x + offsetX;
                    int drawY = y + offsetY;
                    // Each axis takes the first flag set, checked in the order LEFT, HCENTER,
                    // RIGHT and TOP, VCENTER, BOTTOM; for example RIGHT with width 40 and spacing
                    // 3 gives drawX = x + offsetX + 37.
                    if (0 < (alignment & Graphics.LEFT)) {
                        drawX += spacing;
                    } else if (0 < (alignment & Graphics.HCENTER)) {
                        drawX += width / 2;
                    } else if (0 < (alignment & Graphics.RIGHT)) {
                        drawX += width - spacing;
                    }
                    if (0 < (alignment & Graphics.TOP)) {
                        drawY += spacing;
                    } else if (0 < (alignment & Graphics.VCENTER)) {
                        drawY += height / 2;
                    } else if (0 < (alignment & Graphics.BOTTOM)) {
                        drawY += height - spacing;
                    }
                    g.drawImage(img, drawX, drawY, alignment);
                } else {
                    g.drawImage(img, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (hasFocus) {
            paintFocusRing(g);
        }
        needsRepaint = false;
    }
}
