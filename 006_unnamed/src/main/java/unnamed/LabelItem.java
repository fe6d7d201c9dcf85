/*
 * A button-like widget that paints either a centered caption over an optional filled box or one of
 * two images placed by Graphics anchor bits, with the caption drawn over it. Pressing fire marks
 * it active so the alternate image shows. Releasing it either hands a clip URL and title to
 * VideoPlayer and navigates to its url, or builds the url from another widget's text before the
 * superclass release handler runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabelItem extends UrlCommandItem {
    public String text;
    public String altText;
    public String caption;
    public String inputWidgetName = null;
    public String inputUrlPrefix = "";
    private String clipUrl;
    private String clipTitle;
    public boolean active;
    public BitmapFont font = MovieCanvas.styleBoldWhite;

    public LabelItem() {
        this.flags = 20;
        this.caption = "";
        this.active = false;
    }

    /**
     * Losing focus calls invalidate(true) and gaining it calls invalidate(false); the superclass
     * result is passed through unchanged.
     */
    public boolean setFocused(boolean isFocused) {
        boolean result = super.setFocused(isFocused);
        if (isFocused == false) {
            invalidate(true);
        } else {
            invalidate(false);
        }
        return result;
    }

    /**
     * The first call sets the main image and every later call replaces the alternate image shown
     * while active.
     */
    public void setLabel(String text) {
        if (null == this.text) {
            this.text = text;
        } else {
            this.altText = text;
        }
    }

    public void setAttribute(String key, String value) {
        if (key.equals("TX")) {
            this.caption = value;
        } else if (key.equals("SURL")) {
            int index;
            // SURL is split at the first bar, so "name|q=" gives inputWidgetName "name" and
            // inputUrlPrefix "q="; "name" alone gives inputUrlPrefix "".
            if ((index = value.indexOf("|")) == -1) {
                index = value.length();
            }
            this.inputWidgetName = value.substring(0, index).trim();
            this.inputUrlPrefix = value.substring(Math.min(index + 1, value.length()), value.length());
        } else if (key.equals("PURL")) {
            this.clipUrl = value;
        } else if (key.equals("TMT")) {
            this.clipTitle = value;
        } else if (key.equals("FNTNM")) {
            BitmapFont bitmapFont;
            if (null != (bitmapFont = MovieCanvas.styleByName(value))) {
                this.font = bitmapFont;
            }
        } else {
            super.setAttribute(key, value);
        }
    }

    /**
     * Only marks the item active for paint; navigation happens in onFireRelease.
     */
    public boolean onFire(int i) {
        this.active = true;
        invalidate(false);
        return true;
    }

    public boolean onFireRelease(int i) {
        this.active = false;
        // Navigation needs both url and clipUrl; otherwise, when inputWidgetName is set, url
        // becomes inputUrlPrefix followed by the text of the widget found under inputWidgetName,
        // so "q=" and "abc" give "q=abc", and this happens before super.onFireRelease is called.
        if (this.url != null && this.clipUrl != null) {
            VideoPlayer.setClipUrl(this.clipUrl);
            if (null != this.clipTitle) {
                VideoPlayer.setClipTitle(this.clipTitle);
            }
            MovieCanvas.navigateTo(this.url);
        } else if (this.inputWidgetName != null) {
            this.url = "" + this.inputUrlPrefix + Widget.findWidget(this.inputWidgetName).getText();
        }
        super.onFireRelease(i);
        invalidate(false);
        return true;
    }

    public void paintSelf(Graphics graphics) {
        if (null == this.text) {
            int centerX = this.offsetX + this.parentX + (this.width / 2);
            int centerY = this.offsetY + this.parentY + (this.height / 2);
            graphics.setColor(13421772);
            // A focused item uses borderColor only when it is non-negative; otherwise a
            // non-negative background color replaces the fixed default.
            if (this.borderColor < 0 || !focused) {
                if (this.backgroundColor >= 0) {
                    graphics.setColor(this.backgroundColor);
                }
            } else {
                graphics.setColor(this.borderColor);
            }
            // Only a positive background color is filled, with borderStyle as the corner arc size
            // when it is positive.
            if (this.backgroundColor > 0) {
                if (this.borderStyle > 0) {
                    graphics.fillRoundRect(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width, this.height, this.borderStyle, this.borderStyle);
                } else {
                    graphics.fillRect(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width, this.height);
                }
            }
            this.font.drawString(graphics, this.caption, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
            if (focused) {
                paintBorderInColor(graphics, this.textColor);
            } else if (this.selected) {
                paintBorderInColor(graphics, this.highlightColor);
            }
        } else {
            // The alternate image is used only between onFire and onFireRelease, and only if one
            // was set.
            Image image = (this.active && null != this.altText) ? getImage(this.altText) : getImage(this.text);
            if (null != image) {
                if (this.flags != -1) {
                    int imageX = this.offsetX + this.parentX;
                    int imageY = this.offsetY + this.parentY;
                    // The flag bits match the Graphics anchors, so the point moves to the anchored
                    // edge or center: the default flags 20, TOP|LEFT, put the image padding pixels
                    // right of and below the origin.
                    if (0 < (this.flags & Graphics.LEFT)) {
                        imageX += this.padding;
                    } else if (0 < (this.flags & Graphics.HCENTER)) {
                        imageX += this.width / 2;
                    } else if (0 < (this.flags & Graphics.RIGHT)) {
                        imageX += this.width - this.padding;
                    }
                    if (0 < (this.flags & Graphics.TOP)) {
                        imageY += this.padding;
                    } else if (0 < (this.flags & Graphics.VCENTER)) {
                        imageY += this.height / 2;
                    } else if (0 < (this.flags & Graphics.BOTTOM)) {
                        imageY += this.height - this.padding;
                    }
                    graphics.drawImage(image, imageX, imageY, this.flags);
                } else {
                    // Flags of -1 ignore padding and draw from the top-left origin.
                    graphics.drawImage(image, this.offsetX + this.parentX, this.offsetY + this.parentY, Graphics.TOP | Graphics.LEFT);
                }
                if (!(this.caption == null || this.caption.equals(""))) {
                    int centerX = this.offsetX + this.parentX + (this.width / 2);
                    int centerY = this.offsetY + this.parentY + (this.height / 2);
                    this.font.drawString(graphics, this.caption, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (focused) {
                    paintFocusRing(graphics);
                }
            }
        }
        this.needsRedraw = false;
    }
}
