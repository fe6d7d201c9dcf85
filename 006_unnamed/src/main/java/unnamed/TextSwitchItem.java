/*
 * Draws a label with a check marker in front of it and tracks an on state (0x0A, which isChecked
 * reports) and an off state (0x0B). Attribute parsing and setLabel supply fonts and two marker
 * image names; the first paint fits the text to the width and sets markerWidth. A fire press only
 * asks for a repaint, and the release changes the state according to mode and flips active.
 * Painting draws the background, then either the image for the current state or an outlined box
 * with an X, then the text after the marker.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextSwitchItem
    extends LabelItem
{

    /**
     * Image drawn while on; set by the second and any later setLabel call, and its presence
     * selects image markers over the drawn box.
     */
    private String activeImageName;

    /**
     * Image drawn while off; takes the name from the first setLabel call.
     */
    private String inactiveImageName;

    /**
     * First font found through FNTNM; measures the text and draws the X when unfocused.
     */
    private BitmapFont normalFont;

    /**
     * Second and later FNTNM fonts; draws the X when focused.
     */
    private BitmapFont highlightFont;

    /**
     * 0x0A means on and 0x0B off; the constructor starts off.
     */
    private int state;

    /**
     * 0 never changes state on release and draws no marker image or X, 1 only switches on, 2
     * toggles; see updateState.
     */
    public int mode;

    /**
     * Horizontal space taken by the marker, set by layoutText; text is drawn this far right of
     * left.
     */
    public int markerWidth = 0;
    /**
     * Set only in the constructor and cleared by the first paint, so layoutText runs once per
     * instance.
     */
    private boolean needsLayout;

    public TextSwitchItem()
    {
        // As an int this is -1, so the backgroundColor >= 0 test in paintSelf fails and no
        // background is filled unless it is changed later.
        backgroundColor = 0xFFFFFFFF;
        padding = 2;
        state = 0x0B;
        mode = 0;
        needsLayout = true;
        // Bits 2 and 4 are set; bit 4 gives the text a 3 * padding indent in paintSelf, and flags
        // is also passed as the text anchor.
        flags = 6;

    }

    /**
     * The first name becomes the off image and every later one replaces the on image, so two calls
     * are needed before images are drawn.
     */
    public final void setLabel(String name)
    {
        if (null == inactiveImageName)
        {

            inactiveImageName = name;

        }

        else
        {

            activeImageName = name;

        }

    }

    public final boolean isChecked()
    {
        if (state == 10)
        {

            return true;

        }

        else
        {

            return false;

        }

    }

    public final void setAttribute(String key,
                                   String value)
    {
        if (key.equals("TX"))
        {

            text = value;

        }

        else if (key.equals("FNTNM"))
        {
            // Unknown style names give null and are ignored; the first font found goes to
            // normalFont, later ones to highlightFont.
            BitmapFont font = MovieCanvas.styleByName(value);
            if (null != font)
            {
                if (null == normalFont)
                {

                    normalFont = font;

                }

                else
                {

                    highlightFont = font;

                }

            }

        }

        else if (key.equals("J"))
        {

            // The value must be a decimal integer, otherwise Integer.parseInt throws
            // NumberFormatException.
            addFlags(Integer.parseInt(value));

        }

        else
        {

            super.setAttribute(key, value);

        }

    }

    public final boolean setFocused(boolean focused)
    {
        boolean result = super.setFocused(focused);

        return result;

    }

    public final boolean onFire(int keyCode)
    {
        // A press only schedules a repaint with false; the state changes on release.
        invalidate(false);
        return true;

    }

    public final boolean onFireRelease(int keyCode)
    {
        // The state is updated before the superclass handles the release.
        updateState();

        // active is saved inverted and written back after the superclass call, so whatever the
        // superclass does to it, active ends up flipped from its value on entry.
        boolean previous = !active;
        super.onFireRelease(keyCode);

        active = previous;
        invalidate(true);
        return true;

    }

    public final void deactivate()
    {

        // Only the field changes; no repaint is scheduled here, and activate below works the same
        // way.
        state = 0x0B;

    }

    public final void activate()
    {

        state = 0x0A;

    }

    // mode 2 toggles, mode 1 only switches on
    private void updateState()
    {
        // In mode 2 a release from on (0x0A) gives off, and from any other state gives on.
        if (mode == 2)
        {
            if (state == 0x0A)
            {

                state = 0x0B;

            }

            else
            {

                state = 0x0A;

            }

        }

        if (mode == 1)
        {

            state = 0x0A;

        }

    }

    public final void paintSelf(Graphics graphics)
    {
        boolean layoutChanged = false;
        // Layout runs before any coordinate is used because it sets markerWidth and may shorten
        // text.
        if (needsLayout)
        {

            layoutChanged = true;
            needsLayout = false;

            layoutText();

        }

        // centerY is the vertical midpoint used with VCENTER anchors; left sits one pixel right of
        // the widget's x.
        int centerY = offsetY + parentY + height / 2;
        int left = offsetX + parentX + 1;
        // When focused with a non-negative borderColor, the whole area is filled with borderColor
        // instead of the background.
        if ( (borderColor >= 0) && focused)
        {
            graphics.setColor(borderColor);
            graphics.
                fillRect(left, offsetY + parentY, width, height);

        }

        else
        {
            if (backgroundColor >= 0)
            {
                graphics.setColor(backgroundColor);
                graphics.
                    fillRect(left, offsetY + parentY, width, height);
            }

        }

        if (null != activeImageName)
        {
            Image image;
            // In mode 0 no image marker is drawn.
            if (mode == 2 || mode == 1)
            {

                // Only 0x0A counts as on; any other state shows the off image.
                if (state == 0x0A)
                {

                    image = getImage(activeImageName);

                }

                else
                {

                    image = getImage(inactiveImageName);

                }

                if (null != image)
                {

                    // The image is centred at left + markerWidth / 2 + padding; a 12-pixel image
                    // with padding 2 is centred 8 pixels right of left.
                    graphics.drawImage(image,
                                       left + markerWidth / 2 + padding,
                                       centerY,
                                       Graphics.VCENTER | Graphics.HCENTER);

                }

            }

        }

        else
        {

            // Without marker images an outline box markerWidth wide and height - 3 tall is drawn,
            // and an X is added only when the state is on in mode 1 or 2.
            graphics.setColor(0x00FFFFFF);

            graphics.drawRect(left,
                              offsetY + parentY + 1,
                              markerWidth,
                              height - 3);

            if (mode == 2)
            {

                if (state == 0x0A)
                {
                    // Focused uses highlightFont and unfocused normalFont; either falls back to
                    // the style named WHITE when unset, and mode 1 below repeats this choice.
                    if (focused)
                    {
                        if (null != highlightFont)
                        {

                            highlightFont.drawString(graphics,
                                "X",
                                left + markerWidth /
                                2,
                                centerY,
                                Graphics.VCENTER |
                                Graphics.HCENTER);

                        }

                        else
                        {

                            MovieCanvas.styleByName("WHITE").drawString(
                                graphics,
                                "X",
                                left + markerWidth / 2,
                                centerY,
                                Graphics.VCENTER | Graphics.HCENTER);

                        }

                    }

                    else
                    {
                        if (null != normalFont)
                        {

                            normalFont.drawString(graphics,
                                "X",
                                left + markerWidth /
                                2,
                                centerY,
                                Graphics.VCENTER |
                                Graphics.HCENTER);

                        }

                        else
                        {

                            MovieCanvas.styleByName("WHITE").drawString(
                                graphics,
                                "X",
                                left + markerWidth / 2,
                                centerY,
                                Graphics.VCENTER | Graphics.HCENTER);

                        }

                    }

                }

            }

            else if (mode == 1)
            {
                if (state == 0x0A)
                {
                    if (focused)
                    {
                        if (null != highlightFont)
                        {

                            highlightFont.drawString(graphics,
                                "X",
                                left + markerWidth /
                                2,
                                centerY,
                                Graphics.VCENTER |
                                Graphics.HCENTER);

                        }

                        else
                        {

                            MovieCanvas.styleByName("WHITE").drawString(
                                graphics,
                                "X",
                                left + markerWidth / 2,
                                centerY,
                                Graphics.VCENTER | Graphics.HCENTER);

                        }

                    }

                    else
                    {
                        if (null != normalFont)
                        {

                            normalFont.drawString(graphics,
                                "X",
                                left + markerWidth /
                                2,
                                centerY,
                                Graphics.VCENTER |
                                Graphics.HCENTER);

                        }

                        else
                        {

                            MovieCanvas.styleByName("WHITE").drawString(
                                graphics,
                                "X",
                                left + markerWidth / 2,
                                centerY,
                                Graphics.VCENTER | Graphics.HCENTER);

                        }

                    }

                }

            }

        }

        if (text != null)
        {
            int textOffset = 0;
            // Bit 1 centres the text in the space after the marker, so width 100 and markerWidth
            // 20 give an offset of 40; otherwise bit 4 indents by 3 * padding, 6 for padding 2.
            if ( (flags & 1) != 0)
            {

                textOffset = (width - markerWidth) / 2;

            }

            else if ( (flags & 4) != 0)
            {

                textOffset = 3 * padding;

            }

            // Focused text uses styleBlack and unfocused styleWhite, whatever fonts were set.
            if (focused)
            {

                MovieCanvas.styleBlack.drawString(graphics,
                                                text,
                                                left +
                                                markerWidth +
                                                textOffset,
                                                centerY,
                                                flags);

            }

            else
            {

                MovieCanvas.styleWhite.drawString(graphics,
                                                text,
                                                left +
                                                markerWidth +
                                                textOffset,
                                                centerY,
                                                flags);

            }

        }

        // After a layout pass another repaint is requested with true instead of clearing
        // needsRedraw, since text and markerWidth may have changed during this paint.
        if (layoutChanged)
        {

            invalidate(layoutChanged);

        }

        else
        {

            needsRedraw = false;

        }

    }

    /**
     * Sets markerWidth and shortens text so text, marker and 3 * padding fit in width; measurement
     * uses normalFont when set, else styleWhite.
     */
    private void layoutText()
    {
        if (null != activeImageName)
        {
            Image image = getImage(activeImageName);
            if (null != image)
            {

                // If the image cannot be loaded, markerWidth keeps its previous value, 0 at first.
                markerWidth = image.getWidth();
                System.err.println("layout: " + width + " / " +
                                   markerWidth + " / " + 3 * padding);

            }

            if (null != normalFont)
            {
                int textWidth = normalFont.measureWidth(text);
                // Example: width 100, markerWidth 12 and padding 2 leave 82 pixels, so a 90-pixel
                // text is ellipsized to 82 and replaces text for good.
                if (textWidth + markerWidth + padding * 3 > width)
                {
                    text = normalFont.ellipsize(text,
                                               width - markerWidth -
                                               3 * padding);

                    System.err.println("min string A: " + text);

                }

            }

            else
            {
                int textWidth = MovieCanvas.styleWhite.
                    measureWidth(text);

                if (textWidth + markerWidth + padding * 3 > width)
                {
                    text = MovieCanvas.styleWhite.ellipsize(text,
                        width - markerWidth -
                        3 * padding);
                    System.err.println("min string B: " + text);

                }

            }

        }

        else
        {

            // Without images the marker is a box around an X: the X's width in styleWhite plus
            // padding on each side.
            markerWidth = MovieCanvas.styleWhite.measureWidth("X") +
                2 * padding;

            if (null != normalFont)
            {
                int textWidth = normalFont.measureWidth(text);
                if (textWidth + markerWidth + padding * 3 > width)
                {

                    text = normalFont.ellipsize(text,
                                               width - markerWidth -
                                               3 * padding);

                }

            }

            else
            {
                int textWidth = MovieCanvas.styleWhite.
                    measureWidth(text);

                if (textWidth + markerWidth + padding * 3 > width)
                {

                    text = MovieCanvas.styleWhite.ellipsize(text,
                        width - markerWidth -
                        3 * padding);

                }

            }

        }

    }

}
