/*
 * Shows one page of several as a single line of text between a left and a right arrow, and lets
 * keys or commands step through the pages. A "TX" command splits a pipe-separated string into a
 * title and pages. layoutText measures the current page against the width left over after the
 * arrows. paintSelf draws the fitted text centred or, when the panel is focused and the text is
 * too long, the full text scrolling inside a clip. Scrolling is a timed state machine in
 * animateScroll, driven through TickScheduler, started on focus and removed on blur. Page changes
 * can be passed on to the widget whose name equals the title.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PagedTextPanel extends GridMenu {
    private String title = "";
    private String currentText = "";
    /**
     * Holds at most four tags; addTag drops any beyond that.
     */
    private String[] tags = new String[4];
    private int pageCount;
    private int pageIndex;
    private String displayText = "";
    /**
     * Pixels by which the current page is wider than the space between the arrows; a positive
     * value turns on scrolling, and zero or less means the page fits.
     */
    private int scrollRange = 0;
    /**
     * Full pixel width of the current page in fontSelected, set by layoutText.
     */
    public int textWidth = 0;
    /**
     * Left edge of the scrolling text, moved one pixel left on each scroll step.
     */
    public int scrollX = 0;
    public int scrollTick = 0;
    public int tagCount = 0;
    /**
     * Cleared whenever the page text changes, so paintSelf reruns layoutText before drawing.
     */
    private boolean layoutDone = false;
    private Font fontSelected = MainCanvas.boldYellowStyle;
    private Font fontSmall = MainCanvas.yellowStyle;
    private Font fontPlain = MainCanvas.boldWhiteStyle;
    private Font fontRegular = MainCanvas.grayStyle;
    /**
     * Scroll phase used by animateScroll: 0, 3 or 4.
     */
    private int animState = 0;
    public Image arrowLeftDim = null;
    public Image arrowRightDim = null;
    public Image arrowLeftHi = null;
    public Image arrowRightHi = null;
    private Vector lines;
    /**
     * Space reserved for both arrows, half on each side; text is measured against width minus this
     * value.
     */
    public int arrowSpacing = fontSmall.stringWidth("<<   >>");

    public PagedTextPanel() {
        pageIndex = 0;
        lines = new Vector();
    }

    /**
     * Returns false only when the panel is not selectable. Otherwise it lays out again and passes
     * the new focus to every child. On a focus change it either starts the scroll cycle from phase
     * 0 or removes the TickScheduler entry so an unfocused panel stops ticking. Selecting a panel
     * that is already focused and scrolling advances it by one scroll step.
     */
    public final boolean setSelected2(boolean selected) {
        boolean handled = false;
        if (!super.selectable) return handled;
        layoutText();
        if (super.focused != selected) {
            super.focused = selected;
            int index = 0;
            while (index < this.children.size()) {
                Widget widget;
                if ((widget = (Widget)this.children.elementAt(index)) != null) {
                    widget.setSelected(selected);
                }
                ++index;
            }
            if (this.scrollRange > 0) {
                if (true == selected) {
                    this.animState = 0;
                    this.animateScroll();
                } else {
                    TickScheduler.removeEntry(this);
                }
            }
            this.requestRepaint(true);
        } else if (super.focused && this.scrollRange > 0) {
            if (true == selected) {
                this.animateScroll();
            }
            this.requestRepaint(false);
        }
        handled = true;
        return handled;
    }

    /**
     * Handles three keys: TX loads pages, FSN moves forward a number of pages with notification,
     * and CMD moves one page without notifying, so a move passed on from another panel is not sent
     * back.
     */
    public final void onCommand(String key, String value) {
        if (key.equals("TX")) {
            // Format: "title|page1|page2|..."
            int separator = 0;
            if ((separator = value.indexOf("|")) == -1) {
                separator = value.length();
            }
            // Example: "Help|One|Two" gives title "Help" and pages "One" and "Two", so pageCount
            // is 2.
            this.title = value.substring(0, separator).trim();
            // Each TX replaces the pages; a value without a pipe is a title with no pages.
            this.lines.removeAllElements();
            while (separator < value.length()) {
                int start = separator + 1;
                if ((separator = value.indexOf("|", start)) != -1) {
                    this.lines.addElement(new StringSlice(value.substring(start, separator)));
                    continue;
                }
                this.lines.addElement(new StringSlice(value.substring(start, value.length())));
                break;
            }
            this.pageCount = this.lines.size();
            if (this.pageCount > 0) {
                // The page shown is the one at the existing pageIndex, kept within the new pages.
                this.pageIndex = Math.min(this.pageIndex, this.pageCount - 1);
                this.currentText = ((StringSlice)this.lines.elementAt(this.pageIndex)).asString();
            }
            this.layoutDone = false;
        } else if (key.equals("FSN")) {
            // Example: FSN "3" on page 0 of 2 pages stops after one step, because the loop halts
            // at the last page.
            int steps = Integer.parseInt(value);
            int step = 0;
            while (step < steps && this.pageIndex < this.pageCount - 1) {
                this.navigateAndNotify("R");
                ++step;
            }
        } else if (key.equals("CMD")) {
            if (value.equals("R") && this.pageIndex < this.pageCount - 1) {
                this.navigate(value);
            } else if (value.equals("L") && this.pageIndex > 0) {
                this.navigate(value);
            }
        }
    }

    public final void addTag(String tag) {
        if (this.tagCount < 4) {
            this.tags[this.tagCount] = tag;
            ++this.tagCount;
        }
    }

    /**
     * Moves one page; callers must make sure a page exists in that direction, as onKey, CMD and
     * the FSN loop do. Each move resets the scroll phase and clears layoutDone so the new page is
     * measured on the next paint.
     */
    private void navigate(String direction) {
        if (direction.equals("R")) {
            ++this.pageIndex;
            this.currentText = ((StringSlice)this.lines.elementAt(this.pageIndex)).asString();
            this.animState = 0;
            this.layoutDone = false;
            this.requestRepaint(true);
        } else if (direction.equals("L")) {
            --this.pageIndex;
            this.currentText = ((StringSlice)this.lines.elementAt(this.pageIndex)).asString();
            this.animState = 0;
            this.layoutDone = false;
            this.requestRepaint(true);
        }
    }

    /**
     * Advances the scroll state machine by one step.
     */
    public final void restartAnimation() {
        this.animateScroll();
    }

    /**
     * Loads the four arrow images. For a non-empty page it then sets textWidth, scrollRange and
     * displayText, and finally the padding that places the arrows.
     */
    private void layoutText() {
        this.arrowLeftDim = this.loadImage("ARROWGRL2");
        this.arrowRightDim = this.loadImage("ARROWGRR2");
        this.arrowLeftHi = this.loadImage("ARROWYELL2");
        this.arrowRightHi = this.loadImage("ARROWYELR2");
        if (null == this.currentText) return;
        if (this.currentText.equals("")) return;
        if (this.width > 0) {
            this.textWidth = this.fontSelected.stringWidth(this.currentText);
            // Example: a 150-pixel page with width 120 and arrowSpacing 30 leaves 90 pixels, so
            // scrollRange is 60 and the text will scroll.
            this.scrollRange = this.fontSelected.remainingWidth(this.currentText, this.width - this.arrowSpacing);
            if (this.scrollRange > 0 && (this.flags & 2) > 0) {
                this.addFlags(1);
            }
            // displayText is the page cut to fit, ending in an ellipsis or a trailing space; it is
            // what gets drawn when the text is not scrolling.
            this.displayText = this.fontSelected.fitText(this.currentText, this.width - this.arrowSpacing);
        } else {
            // With no width yet, the page is kept whole.
            this.displayText = this.currentText;
        }
        if (this.scrollRange <= 0) {
            // Places the arrows around the text: width 120, textWidth 50 and arrowSpacing 30 give
            // padding 20, so each arrow sits 20 pixels in from its edge.
            this.state = (this.width - this.textWidth - this.arrowSpacing) / 2;
        } else {
            // Overflowing text pins the arrows to the edges and restarts the scroll from phase 0.
            this.state = 0;
            this.animState = 0;
            this.animateScroll();
        }
        this.layoutDone = true;
    }

    /**
     * Mapped key 5 goes to the next page and key 2 to the previous one; on the last or first page
     * the key is reported as not handled. A repaint is requested in every case.
     */
    public final boolean onKey(int keyCode) {
        boolean handled = false;
        switch (MainCanvas.mapKey(keyCode)) {
            case 5: {
                if (this.pageIndex < this.pageCount - 1) {
                    this.navigateAndNotify("R");
                    handled = true;
                    break;
                }
                handled = false;
                break;
            }
            case 2: {
                if (this.pageIndex > 0) {
                    this.navigateAndNotify("L");
                    handled = true;
                    break;
                }
                handled = false;
            }
        }
        this.requestRepaint(false);
        return handled;
    }

    /**
     * Moves locally, then sends the same direction as a CMD command to the widget named by the
     * title, if one exists.
     */
    private void navigateAndNotify(String direction) {
        this.navigate(direction);
        Widget widget;
        if ((widget = Widget.findWidget(this.title)) != null) {
            widget.onCommand("CMD", direction);
        }
    }

    // Scroll cycle: 0 = wait, 3 = scrolling one pixel per tick, 4 = pause before restart.
    private void animateScroll() {
        // Each step reschedules itself through TickScheduler with the new phase and a delay: 1000
        // before the text moves, 200 between pixel steps, and 1000 at the end.
        int delay = 1000;
        switch (this.animState) {
            case 0: {
                this.animState = 3;
                // Scrolling starts with the text at the inner edge of the left arrow space.
                this.scrollX = this.x + this.offsetX + this.arrowSpacing / 2;
                this.scrollTick = 0;
                delay = 1000;
                break;
            }
            case 3: {
                --this.scrollX;
                ++this.scrollTick;
                // Example: scrollRange 60 and arrowSpacing 30 switch to phase 4 once scrollTick
                // reaches 76, so the text moves 76 pixels in all.
                if (this.scrollTick > this.scrollRange + this.arrowSpacing / 2) {
                    this.animState = 4;
                }
                delay = 200;
                break;
            }
            case 4: {
                this.animState = 0;
                delay = 1000;
            }
        }
        TickScheduler.addEntry(this, this.animState, delay, false);
        if (this.color < 0 && super.focused || this.bgColor < 0 && !super.focused) {
            this.requestRepaint(true);
        } else {
            this.requestRepaint(false);
        }
    }

    /**
     * Runs layoutText lazily, then draws the background, the text, both arrows and the focus ring,
     * and clears dirty.
     */
    public final void paintSelf(Graphics graphics) {
        if (!this.layoutDone) {
            this.layoutText();
        }
        int left = this.x + this.offsetX + 0;
        int top = this.y + this.offsetY + 0;
        this.paintBackground(graphics);
        int baseX = left;
        int textX = left;
        Font arrowFont;
        if (this.isChecked()) {
            Font textFont = this.fontSelected;
            arrowFont = this.fontSmall;
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            if (this.scrollRange > 0) {
                // Clips to the band between the arrows so the scrolling text cannot draw over
                // them; the caller's clip is saved above and restored after drawing.
                graphics.setClip(this.x + this.offsetX + this.arrowSpacing / 2, this.y + this.offsetY, this.width - this.arrowSpacing, this.height);
                textX = this.scrollX;
            }
            if (this.scrollRange > 0) {
                // Anchor 20 draws the full page left-aligned from scrollX; the +3 moves the text
                // slightly below the exact vertical centre.
                textFont.drawString(graphics, this.currentText, textX, top + this.height / 2 - textFont.charHeight / 2 + 3, Graphics.TOP | Graphics.LEFT);
            } else {
                // Anchor 17 centres the fitted text horizontally on the panel.
                textFont.drawString(graphics, this.displayText, textX + this.width / 2, top + this.height / 2 - textFont.charHeight / 2 + 3, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.scrollRange > 0) {
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        } else {
            // An unfocused panel never scrolls and always shows the fitted text in the plain font.
            Font textFont = this.fontPlain;
            arrowFont = this.fontRegular;
            textFont.drawString(graphics, this.displayText, textX + this.width / 2, top + this.height / 2 - textFont.charHeight / 2 + 3, Graphics.TOP | Graphics.HCENTER);
        }
        // Each arrow uses the highlighted image when a page exists in its direction and the dim
        // one otherwise, and falls back to drawn "<<" or ">>" when the image did not load.
        if (this.pageIndex > 0) {
            if (this.arrowLeftHi != null) {
                graphics.drawImage(this.arrowLeftHi, baseX + this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                this.fontSmall.drawString(graphics, "<<", baseX + this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.arrowLeftDim != null) {
            graphics.drawImage(this.arrowLeftDim, baseX + this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            this.fontRegular.drawString(graphics, "<<", baseX + this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (this.pageIndex < this.pageCount - 1) {
            if (this.arrowRightHi != null) {
                // The RIGHT anchor right-aligns the arrow, so its right edge sits padding pixels in from
                // the panel's right edge.
                graphics.drawImage(this.arrowRightHi, baseX + this.width - this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.RIGHT);
            } else {
                this.fontSmall.drawString(graphics, ">>", baseX + this.width - this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.RIGHT);
            }
        } else if (this.arrowRightDim != null) {
            graphics.drawImage(this.arrowRightDim, baseX + this.width - this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.RIGHT);
        } else {
            this.fontRegular.drawString(graphics, ">>", baseX + this.width - this.state, top + this.height / 2 - arrowFont.charHeight / 2, Graphics.TOP | Graphics.RIGHT);
        }
        this.paintFocusRing(graphics);
        super.dirty = false;
    }
}
