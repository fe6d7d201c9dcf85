/*
 * Check box, or two-image toggle, built on ImageBar, where state 10 means on and 11 means off. Two
 * setImage calls supply image names: the first gives the off image and the second the on image,
 * and once the second is set the widget draws images instead of a box. mode sets what the
 * secondary key does: 2 flips the state, 1 only switches it on, and any other value leaves it
 * unchanged. The first paint lays out the label and forces another full repaint, so later paints
 * use the fitted text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToggleItem extends ImageBar {
    /**
     * Width reserved at the left for the box or image, set by layoutLabel.
     */
    public int checkWidth = 0;
    public int mode;
    private boolean firstPaint;
    private int checkState;
    private Font fontNormal;
    private Font fontFocus;
    private String altText;
    private String labelText;

    public ToggleItem() {
        this.bgColor = -1;
        super.state = 2;
        // The widget starts off.
        this.checkState = 11;
        this.mode = 0;
        this.firstPaint = true;
    }

    /**
     * The first name goes to labelText, and every later one to altText.
     */
    public final void setImage(String name) {
        if (null == this.labelText) {
            this.labelText = name;
        } else {
            this.altText = name;
        }
    }

    public final boolean isOn() {
        if (this.checkState != 10) return false;
        return true;
    }

    public final void onCommand(String key, String value) {
        if (key.equals("TX")) {
            super.text = value;
        } else if (key.equals("FNTNM")) {
            Font font = MainCanvas.styleByName(value);
            if (null != font) {
                if (null == this.fontNormal) {
                    this.fontNormal = font;
                } else {
                    this.fontFocus = font;
                }
            }
        } else {
            super.onCommand(key, value);
        }
    }

    public final boolean setSelected2(boolean selected) {
        boolean result = false;
        result = super.setSelected2(selected);
        return result;
    }

    /**
     * The action key only repaints; it does not change the state.
     */
    public final boolean handleActionKey(int keyCode) {
        this.requestRepaint(false);
        return true;
    }

    /**
     * After toggling the state, sets pressed to the opposite of its value before the call,
     * overriding whatever the superclass handler sets.
     */
    public final boolean handleSecondaryKey(int keyCode) {
        this.toggle();
        boolean active = !super.pressed;
        super.handleSecondaryKey(keyCode);
        super.pressed = active;
        this.requestRepaint(true);
        return true;
    }

    public final void setOff() {
        this.checkState = 11;
    }

    public final void setOn() {
        this.checkState = 10;
    }

    // Mode 2 flips between on and off; mode 1 only switches on.
    private void toggle() {
        if (this.mode == 2) {
            if (this.checkState == 10) {
                this.checkState = 11;
            } else {
                this.checkState = 10;
            }
        }
        if (this.mode == 1) {
            this.checkState = 10;
        }
    }

    public final void paintSelf(Graphics graphics) {
        boolean firstTime = false;
        // Label fitting runs only once, on the first paint.
        if (this.firstPaint) {
            firstTime = true;
            this.firstPaint = false;
            this.layoutLabel();
        }
        int centerY = super.y + super.offsetY + super.height / 2;
        int left = super.x + super.offsetX + 1;
        this.paintFill(graphics, left, super.y + super.offsetY, super.width, super.height);
        if (null != this.altText) {
            Image image;
            // In image mode only mode 2 draws an image: altText when on and labelText when off.
            if (this.mode == 2) {
                image = this.checkState == 10 ? this.loadImage(this.altText) : this.loadImage(this.labelText);
                if (null != image) {
                    graphics.drawImage(image, left + this.checkWidth / 2 + super.state, centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } else {
            // Without images a white rectangle forms the box, and an X is drawn centred in it when
            // on, in the focused or normal font, falling back to the WHITE style.
            graphics.setColor(16777215);
            graphics.drawRect(left, super.y + super.offsetY + 1, this.checkWidth, super.height - 3);
            if (this.mode == 2) {
                if (this.checkState == 10) {
                    if (super.focused) {
                        if (null != this.fontFocus) {
                            this.fontFocus.drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            MainCanvas.styleByName("WHITE").drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } else if (null != this.fontNormal) {
                        this.fontNormal.drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        MainCanvas.styleByName("WHITE").drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            } else if (this.mode == 1 && this.checkState == 10) {
                if (super.focused) {
                    if (null != this.fontFocus) {
                        this.fontFocus.drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        MainCanvas.styleByName("WHITE").drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else if (null != this.fontNormal) {
                    this.fontNormal.drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    MainCanvas.styleByName("WHITE").drawString(graphics, "X", left + this.checkWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        if (super.text != null) {
            if (super.focused) {
                // The label is centred in the space right of the box, black when focused and white
                // otherwise.
                MainCanvas.blackStyle.drawString(graphics, super.text, left + this.checkWidth + (super.width - this.checkWidth) / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                MainCanvas.whiteStyle.drawString(graphics, super.text, left + this.checkWidth + (super.width - this.checkWidth) / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        this.paintFocusRing(graphics);
        // On the first paint dirty is left set and a full repaint is requested, so the widget is
        // drawn again with the fitted label.
        if (firstTime) {
            this.requestRepaint(firstTime);
        } else {
            super.dirty = false;
        }
    }

    /**
     * Sets checkWidth from the on image, or from the width of "X" plus padding on both sides. It
     * then shortens the label when label, box and three paddings together exceed the width.
     */
    private void layoutLabel() {
        if (null != this.altText) {
            Image image = this.loadImage(this.altText);
            if (null != image) {
                this.checkWidth = image.getWidth();
            }
            if (null != this.fontNormal) {
                int labelWidth;
                if ((labelWidth = this.fontNormal.stringWidth(super.text)) + this.checkWidth + super.state * 3 > super.width) {
                    super.text = this.fontNormal.fitText(super.text, super.width - this.checkWidth - 3 * super.state);
                }
            } else {
                int labelWidth;
                if ((labelWidth = MainCanvas.whiteStyle.stringWidth(super.text)) + this.checkWidth + super.state * 3 > super.width) {
                    super.text = MainCanvas.whiteStyle.fitText(super.text, super.width - this.checkWidth - 3 * super.state);
                }
            }
            return;
        }
        // Example: padding 2 and an X 6 pixels wide give checkWidth 10; on a 100-pixel item the
        // label is cut to 100 - 10 - 6 = 84 pixels.
        this.checkWidth = MainCanvas.whiteStyle.stringWidth("X") + 2 * super.state;
        if (null != this.fontNormal) {
            int labelWidth;
            if ((labelWidth = this.fontNormal.stringWidth(super.text)) + this.checkWidth + super.state * 3 > super.width) {
                super.text = this.fontNormal.fitText(super.text, super.width - this.checkWidth - 3 * super.state);
            }
        } else {
            int labelWidth;
            if ((labelWidth = MainCanvas.whiteStyle.stringWidth(super.text)) + this.checkWidth + super.state * 3 > super.width) {
                super.text = MainCanvas.whiteStyle.fitText(super.text, super.width - this.checkWidth - 3 * super.state);
            }
        }
    }
}
