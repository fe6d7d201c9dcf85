/*
 * Shows a block of word-wrapped text in a grid cell, with an optional link drawn as a trailing
 * "More..." row. Layout is lazy: setText and onCommand mark the page unpositioned, and the next
 * paint or onTick runs positionElements. That step computes the visible rows and the scroll thumb,
 * and calls layoutLines to split the text into start/length pairs. paint draws only the slice
 * beginning at scrollPos, plus a scroll bar when lines overflow. handleKey scrolls and follows the
 * link, while onTick grows the height so every line fits.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextPage extends ChildGrid {
    // line data
    public int[] lineStarts;
    /**
     * Parallel arrays: entry i gives the index of line i's first char in text and how many chars
     * it has; only the first lineCount entries are valid.
     */
    public int[] lineLengths;
    public int lineCount;

    public String link = null;
    public String text;
    public int indent = 5;

    public boolean positioned = false;
    /**
     * Forces layoutLines to rebuild lines even when the wrap width is unchanged.
     */
    public boolean sizingDirty = true;

    public FontStyle font;
    public int scrollPos, visibleLines;
    public int scrollBarX, scrollBarWidth, thumbHeight, thumbPercent;

    /**
     * Bit 0 set centers each line horizontally; otherwise lines are left-aligned at lineOffset.
     */
    public int alignFlags = 0;

    public int padding = 2;

    // width the lines were last laid out for
    public int wrapWidth = 0;

    public TextPage() {
        text = null;
        indent = 0;

        scrollBarWidth = 5;
        super.spacing = 1;
        text = "";
        font = MainCanvas.F_WHITE;
    }

    public final void paint(Graphics g) {
        // Layout is computed on first paint after text or link changes, so paint always works from
        // current line data.
        if(positioned == false) {
            positionElements();
        }

        // X of left-aligned text: the widget's absolute left plus indent and padding.
        int lineOffset = indent + super.x + super.offsetX + padding;

        // background
        if (super.color >= 0) {
            g.setColor(super.color);
            g.fillRect(super.x + super.offsetX, super.y + super.offsetY, super.width, super.height);
        }

        int numLines = lineCount;
        // If there is a link, we add the "More..." link
        if(link != null) numLines++;

        // scroll bar
        if(visibleLines < numLines) {
            g.setColor(0x666666);
            // The bar is shown only when more lines exist than fit, counting the link row as a
            // line.
            g.fillRect(scrollBarX, super.y + super.offsetY, scrollBarWidth, super.height-1);

            // Draw the thumb on the scroll bar
            int thumbPos = ((scrollPos*100) / numLines * super.height) /100;
            g.setColor(0xcccccc);
            // The thumb top is proportional to scrollPos: scrollPos 3 of 10 lines on a 60-pixel
            // widget gives (30*60)/100 = 18.
            g.fillRect(scrollBarX, super.y + super.offsetY + thumbPos, scrollBarWidth, thumbHeight);
        }

        int nextY = super.y + super.offsetY + super.spacing;

        // convert String to char array for drawChars later
        char[] charData = text.toCharArray();
        int textLength = text.length();

        // Stops at whichever comes first, the last visible row or the last laid-out line.
        for(int i = scrollPos; i < visibleLines + scrollPos && i < lineCount; i++) {
            int start = lineStarts[i];
            int lineCharCount = lineLengths[i];

            if(lineCharCount > 0) {
                if((alignFlags | 1) == alignFlags) {
                    font.drawChars(g, charData, start, lineCharCount, super.width / 2 + super.x + super.offsetX + padding, nextY, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawChars(g, charData, start, lineCharCount, lineOffset, nextY, 0);
                }
            }

            nextY = nextY + font.lineHeight + super.spacing;
        }

        // The link row is drawn only when a free row remains below the last text line, so it shows
        // once the user has scrolled near the end.
        if(this.link != null && (lineCount - scrollPos) < visibleLines) {
            // print the "More..." link
            MainCanvas.F_YELLOW.drawString(g, "More...", lineOffset, nextY, Graphics.TOP | Graphics.LEFT);
            // underline the link when hasFocus
            int linkHeight = nextY + font.lineHeight;
            if(hasFocus) {
                g.setColor(0xFCF300);
                // The underline spans only the width of "More" and sits one line height below the
                // row top.
                g.drawLine(lineOffset, linkHeight, lineOffset + MainCanvas.F_YELLOW.stringWidth("More"), linkHeight);
            }
        }

        // hasFocus draws a yellow frame; focused alone draws a white one.
        if(hasFocus) {
            super.drawFocusRectColor(g, 0xFFFF00);

        } else if(focused) {
            super.drawFocusRectColor(g, 0xFFFFFF);
        }

        super.needsRepaint = false;
    }

    public final boolean handleKey(int keyCode) {
        switch(MainCanvas.mapKeyToAction(keyCode)) {
            case Canvas.UP:
                // UP is refused at the top so the caller can move focus elsewhere.
                if(scrollPos < 1) {
                    return false;
                }
                --scrollPos;

                super.repaint(true);
                return true;

            case Canvas.DOWN:
                if(link == null) {

                    // Without a link, scrolling stops once the last text line is on screen; with a
                    // link, the link row counts as one more line.
                    if(scrollPos >= lineStarts.length - 1 || scrollPos + visibleLines >= lineCount) {
                        return false;
                    }

                } else if(scrollPos >= lineStarts.length || scrollPos + visibleLines >= lineCount + 1) {
                    return false;
                }

                ++scrollPos;

                super.repaint(true);
                return true;

            case Canvas.FIRE:
                if(link != null) {
                    // FIRE opens the link through MainCanvas and consumes the key only when a link
                    // is set.
                    MainCanvas.loadUrl(link);
                    return true;

                } else {
                    return false;
                }

            default:
                return false;
        }
    }

    /**
     * Computes row capacity and scroll-thumb size for the current bounds and runs layoutLines with
     * a margin of twice the bar width, leaving room for the bar.
     */
    private void positionElements() {
        indent = 0;
        scrollBarWidth = 5;
        scrollBarX = super.width - scrollBarWidth + super.x + super.offsetX;
        // For example, height 60, spacing 1 and line height 12 give (60 - 2) / 13 = 4 visible
        // rows.
        visibleLines =  (super.height - 2 * super.spacing) / (font.lineHeight + super.spacing);

        // layout text to determine number of lines
        layoutLines(scrollBarWidth * 2);

        // calculate number of lines total, including "More" link
        int totalLines = lineCount;
        if (link != null) totalLines++;
        // calculate thumb size as percentage
        if (totalLines > 0) {
            // With 4 visible rows of 10 total, thumbPercent is 40, and a 60-pixel height gives a
            // 24-pixel thumb.
            thumbPercent = (visibleLines * 100) / totalLines;
        } else {
            thumbPercent = 100;
        }
        thumbHeight = (super.height * thumbPercent) / 100;

        positioned = true;
    }

    /**
     * After layout, the height is resized to hold every line, so the page no longer scrolls
     * itself.
     */
    public final void onTick() {
        // Positions if it hasn't been done earlier
        if(!positioned) {
            positionElements();
        } else {
            // A margin of 0 gives a wider wrap width than positionElements uses, so the text is
            // wrapped again for the full width.
            layoutLines(0);
        }

        int totalLines = lineCount;
        if(link != null) ++totalLines;

        // For example, 10 lines, line height 12 and spacing 1 give 10 * 13 + 5 = 135 pixels.
        super.height = totalLines * (font.lineHeight + super.spacing);
        super.height += 5 * super.spacing;
        visibleLines = totalLines;
    }

    /**
     * "TX" replaces the text and forces a full relayout; "UR" sets the link and repositions; other
     * keys change nothing.
     */
    public final void onCommand(String key, String value) {

        if (key.equals("TX")) {
            text = value;
            positioned = false;
            sizingDirty = true;
        } else if (key.equals("UR")) {
            link = value;
            positioned = false;
        } else if (key.equals("NOS")) {
        } else if (key.equals("ALS")) {

        }
    }

    // Setters

    public final void setText(String value) {
        // Unlike the "TX" command, this also scrolls back to the top.
        text = value;
        scrollPos = 0; // set scroll position to 0
        sizingDirty = true;
        positioned = false;
    }

    private void layoutLines(int margin) {
        // Skips work when the same width was already laid out and the text is unchanged.
        if(wrapWidth == super.width - margin + 3 && !sizingDirty) return;
        wrapWidth = super.width - margin + 3;

        int pos = 0;
        int start = 0;
        int lastBreak = -1;
        boolean hasLineBreak = false;
        int textLength = text.length();
        lineCount = 0;

        // The arrays start with room for 5 lines and grow in steps of 5.
        lineStarts = new int[5];
        lineLengths = new int[5];

        try {
            while(pos < textLength) {
                // move to the nearer of the next newline and the next space
                int newlineIndex = text.indexOf('\n', pos);
                int spaceIndex = text.indexOf(' ', pos);
                // The scan jumps to the nearer separator only when both a newline and a space
                // remain ahead; otherwise it walks one char at a time.
                if((newlineIndex >= 0) && (spaceIndex >= 0)) {
                    pos = newlineIndex < spaceIndex ? newlineIndex : spaceIndex;
                }
                // pos always stays below textLength here, because the loop condition checks it and
                // the jumps land on existing chars.
                char currentChar = text.charAt(pos);

                // skip a separator at the start of a line
                if(start == pos && pos < text.length()) {
                    switch(currentChar) {
                        case '\n': case ' ':
                            ++pos;
                            if(pos < text.length()) {
                                start++;
                                currentChar = text.charAt(pos);
                            }
                            break;
                        default:
                            break;
                    }
                }

                if(pos < text.length()) {
                    // test to see if the line so far is too long
                    boolean lineTooLong = false;
                    // Measures the text from the line start up to, but not including, pos against
                    // the wrap width.
                    if(font.measure(text, start, pos - start) > wrapWidth) {
                        lineTooLong = true;
                    }
                    // A newline falls through to the space case, so it also records a break point;
                    // a separator past the width is not recorded.
                    switch(currentChar) {
                        case '\n':
                            if(!lineTooLong) {
                                lastBreak = pos;
                                hasLineBreak = true;
                            }
                        case ' ':
                            if(!lineTooLong)
                                lastBreak = pos;
                            break;
                        default:
                            break;
                    }

                    // keep scanning until the line is too long or a newline is found
                    if(!lineTooLong && !hasLineBreak) {
                        pos++;
                        continue;
                    }

                    // Growing while one slot is still free keeps room for the final line written
                    // after the loop.
                    if(lineCount >= lineStarts.length - 1) {
                        lineStarts = growArray(lineStarts);
                        lineLengths = growArray(lineLengths);
                    }

                    // break at the last separator if there is one
                    if(lastBreak > -1) {
                        lineStarts[lineCount] = start;
                        lineLengths[lineCount] = lastBreak - start;
                        // Restarting at the break point makes the separator the next line's first
                        // char, which the skip step then drops.
                        pos = lastBreak;
                    } else {
                        lineStarts[lineCount] = start;
                        lineLengths[lineCount] = pos - start;
                    }
                    // increment line count
                    lineCount++;

                    // reset
                    lastBreak = -1;
                    start = pos;
                    hasLineBreak = false;
                }
            }
            // finish adding lines
            if(lineCount >= lineStarts.length - 1) {
                lineStarts = growArray(lineStarts);
                lineLengths = growArray(lineLengths);
            }

            // Whatever follows the last break becomes the final line; empty text yields one line
            // of length 0.
            lineStarts[lineCount] = start;
            lineLengths[lineCount] = text.length() - start;
            lineCount++;

        } catch(Exception e) {
            // On an exception, the lines found so far are kept and the layout is still marked
            // clean.
            e.printStackTrace();
        }
        sizingDirty = false;
    }

    /**
     * Returns a copy five slots longer, with the old values at the same indices.
     */
    private static int[] growArray(int[] array) {
        int arraySize = array.length + 5;
        int[] newArray = new int[arraySize];
        for(int i = 0; i < array.length; i++) {
            newArray[i] = array[i];
        }

        return newArray;
    }
}
