/*
 * A text item that wraps productName to its width with a FontStyle and, when focused and wrapped
 * into lines, scrolls the text sideways by re-registering itself with UpdateScheduler on every
 * tick. needsLayout is true once layoutText has run; the TX and FNTNM commands and onTick set it
 * false, so the next paint re-wraps. Selecting an item with both url and pageUrl hands pageUrl and
 * targetName to VideoWidget, then loads url.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RichLabel extends CommandItem {

    // Vars
    private String wrappedText = "";
    private int lineCount = 0;
    private FontStyle font; // falls back to MainCanvas.F_WHITE
    private FontStyle altFont; // font used when focused, falls back to MainCanvas.F_YELLOW
    private String pageUrl; // used for jumping to page
    private String targetName;
    private int animState = 0;
    public int animStep = 0;
    public int animCountdown = 0;
    public boolean needsLayout = false;


    
    public RichLabel() {
        super();
        this.lineCount = 0;
    }


    /**
     * With no text or no font it returns before touching needsLayout, so paint keeps calling it. A
     * width of zero stores the text unwrapped and leaves lineCount as it was.
     */
    private void layoutText() {
        if(null == this.productName)
            return;
        FontStyle r = MainCanvas.F_WHITE;
        if(null != this.font)
            r = this.font;
        if(null == r)
            return;

        // wrap to the width
        if(this.width > 0) {
            r.measure(this.productName);
            this.lineCount = r.measureLines(this.productName, this.width);
            if((this.lineCount > 0) && (0 < (this.alignment & 2)))
                this.applyFlags(1);
            this.wrappedText = r.wrap(this.productName, this.width);
        } else {
            this.wrappedText = this.productName;
        }

        // Set last, so paint skips re-wrapping until a command or onTick clears it.
        this.needsLayout = true;
    }


    public final void setText(String text) {
        this.productName = text;
        this.layoutText();
    }
    public final String getLabelText() {
        return this.productName;
    }


    public final boolean setFocused(boolean focus) {
        boolean handled = false;
        // A non-selectable label ignores the call: no re-layout, no repaint, returns false.
        if(this.selectable) {
            layoutText();

            // implemented to handle item cols and rows of sub-components
            if(this.col >= 0 && this.row >= 0) {
                FocusableBox selItem = this.getChild(this.row, this.col);
                if(null != selItem) {
                    selItem.setFocused(focus);
                }
            } else {
                if(this.hasFocus != focus) {
                    this.hasFocus = focus;
                    // Animation runs only for wrapped text: gaining focus restarts the cycle from
                    // state 0, losing it unregisters the pending tick.
                    if(this.lineCount > 0) {
                        if (true == focus)  {                    
                            this.animState = 0;
                            this.advanceAnimation();
                        } else  {
                            UpdateScheduler.unregister(this);
                        }
                    }
                } else {
                    // A repeated focus=true on an already focused label advances the animation one
                    // step and registers another tick.
                    if(this.hasFocus) {
                        if((this.lineCount > 0) && (true == focus))  {
                            this.advanceAnimation();
                        }
                    }
                }
                handled = true;
            }
            this.repaint(false);
        }
        return handled;
    }



    // scheduled animation tick
    public final void onEvent(int eventId) {
        this.advanceAnimation();
    }

    private void advanceAnimation() {

        // A state-machine cycle: 0 sets the start position, 3 moves the text one pixel left per
        // tick, 4 pauses, then back to 0.
        int interval = 1000;

        switch(animState) {
            case 0:
                // starting a new cycle
                this.animState = 3;
                // animCountdown is the absolute x that paint uses for focused wrapped text, so
                // each decrement shifts it left one pixel.
                this.animCountdown = this.x + this.offsetX + this.spacing;
                this.animStep = 0;
                interval = 1000;
                break;

            case 3:
                this.animCountdown--;
                this.animStep++;
                // With lineCount 2 the step runs 1..13 and leaves state 3 once animStep is 13,
                // which is greater than 12.
                if(animStep > (this.lineCount + 10))  {
                    this.animState = 4;
                }
                interval = 200;
                break;
            
            case 4:
                animState = 0;
                interval = 1000;
                break;

        }

        // selected/non-selected render mode
        if ( (this.textColor < 0 && this.hasFocus)  || (this.color < 0 && !this.hasFocus)) {
            this.repaint(true);
        } else {
            this.repaint(false);
        }


        // request the next tick
        UpdateScheduler.register(this, animState, interval, false);
    }


    public final void onCommand(String cmd, String values) {
        if(cmd.equals("TX")) {
            // Clearing needsLayout makes the next paint re-wrap the new text.
            this.productName = values;
            this.needsLayout = false;
        }

        else if(cmd.equals("F"))
            this.selectable = !(values.equals("F"));

        else if(cmd.equals("FNTNM")) {
            FontStyle f = MainCanvas.styleByName(values);
            this.needsLayout = false;

            if(null != f) {
                // The first font named becomes the normal font, and later names overwrite altFont;
                // clearFonts lets the next name become the normal font again.
                if(null == this.font)
                    this.font = f;
                else
                    this.altFont = f; // allow two fonts
            }
        }

        else if(cmd.equals("PURL"))
            this.pageUrl = values;
        else if(cmd.equals("TMT"))
            this.targetName = values;
        else
            super.onCommand(cmd, values);

    }

    public final void clearFonts() {
        this.font = null;
        this.altFont = null;
    }
    
    /**
     * Both branches return true, so soft keys are always consumed.
     */
    public final boolean onSoftKey(int key) {
        if(!this.selectable) {
            return true;
        }
        return true;
    }
    
    public final boolean onSelectKey(int key) {
        if(!this.selectable) {
            return true;
        }
        
        
        // Needs both url and pageUrl; url is what gets loaded, while pageUrl and targetName only
        // go to VideoWidget.
        if(null != this.url && null != this.pageUrl) {
            VideoWidget.setClipUrl(this.pageUrl);
            if(null != this.targetName) {
                VideoWidget.setClipTitle(this.targetName);
            }

            // load the URL
            MainCanvas.loadUrl(url);
        } else {
            super.onSelectKey(key);
        }

        this.repaint(false);
        return true;
    }
    
    public final void paint(Graphics g) {



        if(!this.needsLayout) {
            this.layoutText();
        }
        
        // Set text position for centered/etc (uses super.alignment)
        int xTxt = this.x + this.offsetX;
        int yTxt = this.y + this.offsetY;

        // for drawing the animated rich-labels
        if(this.hasFocus && (this.lineCount > 0)) {
            // Scrolling text ignores horizontal alignment and starts at the animated absolute x.
            xTxt = this.animCountdown;
        } else {
            // Bits are tested in order, so the first set bit wins: 4 insets left by spacing, 1
            // centers, 8 aligns right less spacing.
            if(0 < (super.alignment & 4))
                xTxt += this.spacing;
            else if(0 < (super.alignment & 1))
                xTxt += this.width/2;
            else if(0 < (super.alignment & 8))
                xTxt += (this.width-this.spacing);
        }

        // Vertical bits: 0x10 insets from the top, 2 centers, 0x20 sits spacing above the bottom.
        if(0 < (super.alignment & 0x10))
            yTxt += this.spacing;
        else if(0 < (super.alignment & 2))
            yTxt += this.height/2;
        else if(0 < (super.alignment & 0x20))
            yTxt += (this.height-this.spacing);


        if ( this.hasFocus && this.selectable ) {
            // set selection highlight (if an opaque color is specified)
            if(this.textColor >= 0) {
                g.setColor(this.textColor);
                g.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
            }
            // draw the entry highlight and text
            int xc = g.getClipX();
            int yc = g.getClipY();
            int wc = g.getClipWidth();
            int hc = g.getClipHeight();
            if(this.lineCount > 0) {
                g.setClip(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
            }
            if (this.productName != null) {
                // The focused branch draws the unwrapped productName; the unfocused branch draws
                // wrappedText.
                if(null != this.altFont)
                    this.altFont.draw(g, this.productName, xTxt, yTxt, this.alignment);
                else
                    MainCanvas.F_YELLOW.draw(g, this.productName, xTxt, yTxt, this.alignment);
            }
            if(this.lineCount > 0) {
                g.setClip(xc, yc, wc, hc);
            }

            // for debugging ..
            if (this.focused == true) {
                this.drawFocusRectColor(g, this.accentColor);
            }
        } else {
            // non-selected item
            if(this.color >= 0) {
                g.setColor(this.color);
                g.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
            }
            if (this.productName != null) {
                // use either the default font or an alternative font specified in the item's FNTNM
                 if(null != this.font)
                    this.font.draw(g, this.wrappedText, xTxt, yTxt, this.alignment);
                else
                    MainCanvas.F_WHITE.draw(g, this.wrappedText, xTxt, yTxt, this.alignment);
            }

            // for debugging ..
            if (this.focused == true) {
                this.drawFocusRectColor(g, -1);
            }
        }
        
        this.needsRepaint = false;
    }



    public final void onTick() {

        // Auto set: 2 * spacing + font height
        if(this.height == 0) {
            // E.g. spacing 3 and a 14 pixel font line give height 20.
            this.height = 2 * this.spacing;
            if(null != this.font)
                this.height += this.font.lineHeight;
            else
                this.height += MainCanvas.F_WHITE.lineHeight;
        }

        // Forces layoutText on the next paint.
        needsLayout = false;
    }



}
