/*
 * Shows text wrapped to the widget's width, with a scroll bar when the rows exceed the height and
 * an optional More... row that follows link. Setters mark the layout stale, and paintSelf and
 * onLayout then run layout. That counts the visible rows, wraps at full width, rewraps narrower if
 * a bar is needed, and sizes the thumb. Each wrapped line is a start and a length into text, drawn
 * from firstLine down; up and down keys move firstLine, and fire follows the link.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Chunk of text with word wrapping
 */
public final class TextArea extends GridPanel {
    public BitmapFont font;
    public String text = null, link = null;
    /**
     * Index of the top drawn line, number of wrapped lines, and number of rows that fit.
     */
    public int firstLine, lineCount, visibleLines;
    public int scrollBarWidth, scrollPercent, scrollThumbHeight, /* horizontal position of scroll bar */ scrollBarX;
    /**
     * Parallel per-line arrays holding each line's start offset and character count into text;
     * slots from lineCount on are spare.
     */
    public int[] lineStarts, lineLengths;
    public boolean layoutDirty = true, layoutValid = false;
    /**
     * cachedOffset is the width that was available at the last wrap.
     */
    public int /* current line margin */ marginLeft = 5, alignFlags = 0, cachedOffset = 0,
    /* extra horizontal indent of the text */ linePadding = 2;
    public TextArea() {
        text = null;
        padding = 1;    // spacing around and between lines
        marginLeft = 0;
        scrollBarWidth = 5;
        text = ""; font = MovieCanvas.styleWhite;

    }

    public final void setText(String value) { text = value; layoutDirty = true; layoutValid = false; } /* reset layout */
    // splits the text into lines fitting the width reduced by screenOffset
    private void wrapLines(int screenOffset) {
        if (cachedOffset == (width - screenOffset) && ! layoutDirty) { return;        /* nothing changed since the last wrap */}
        cachedOffset = (width - screenOffset);
        int i = 0, lineStart = 0, lastSpace = -1; boolean carriage = false;
        lineCount = 0;
        lineStarts = new int[5];
        lineLengths = new int[5];
        try {
            for (; i < text.length(); ) {            /* work through chars */
                char ch = text.charAt(i);
                {
                    // Only one space or newline is skipped at a line start; a second one is
                    // handled as an ordinary character.
                    if (lineStart == i && i < text.length()) {		/* eliminate returns/spaces at line start */
                        switch (ch) {
                        case '\n':
                        case ' ':
                            i++;
                            if (i < text.length()) { lineStart++; ch = text.charAt(i); }
                        }
                    }
                }

                if (i < text.length()) {
                    switch (ch) {
                    // A newline forces a break there and also serves as the break point.
                    case '\n': carriage = true;  /* fall through */
                    case ' ': lastSpace = i; break;
                    }
                    if ((font.measureRange(text, lineStart, i - lineStart + 1)) <
                            (width - screenOffset) && (! carriage)) {
                        i++; /* just add this char */
                        continue;
                    }

                    /* allocate lines if necessary */
                    if (lineCount >= (lineStarts.length - 1)) {
                        lineStarts = expandArray(lineStarts);
                        lineLengths = expandArray(lineLengths);
                    }

                    /* set position/length */
                    if (lastSpace > -1) {   /* contains carriage/space */
                        lineStarts[lineCount] = lineStart;
                        lineLengths[lineCount] = lastSpace - lineStart;
                        i = lastSpace;
                    } else /* no space to break on, just break */ {
                        lineStarts[lineCount] = lineStart;
                        lineLengths[lineCount] = i - lineStart;
                    }

                    carriage = false; lineCount++; lastSpace = -1;
                    lineStart = i;
                }
            }
            if (lineCount >= (lineStarts.length - 1)) {
                lineStarts = expandArray(lineStarts);
                lineLengths = expandArray(lineLengths);
            }
            // The remainder is always the last line, so empty text yields one line of length 0.
            lineStarts[lineCount] = lineStart;
            lineLengths[lineCount] = text.length() - lineStart;
            lineCount++;
        }  catch (Exception e) { e.printStackTrace(); }
        layoutDirty = false;
    }

    private static int[] expandArray(int[] array)   {
        int[] newArray = new int[array.length + 5];
        for (int j=0; j < array.length; j++) newArray[j] = array[j];
        return newArray;
    }

    public final void paintSelf(Graphics g) {
        if (! layoutValid) { layout(); }

        if (backgroundColor >= 0) {     /* clear background if valid color code */
            g.setColor(backgroundColor);
            g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
        }

        int length = lineCount; if (link != null) length++; /* add entry for more link */
        if (visibleLines < length) {                            // paint scroll bar
            g.setColor(0x666666);
            g.fillRect(scrollBarX, offsetY + parentY, scrollBarWidth, (height - 1));
            // The offset uses integer steps: firstLine 3 of 12 rows at height 120 gives 300 / 12 =
            // 25, then 25 * 120 / 100 = 30 pixels down.
            int scrollTop = (100 * firstLine / length * height / 100);
            g.setColor(0xCCCCCC);
            g.fillRect(scrollBarX, offsetY + parentY + scrollTop, scrollBarWidth, scrollThumbHeight);
        }


        int y = offsetY + parentY + padding;  /* print each line */
        char[] chars = text.toCharArray();
        for (int i = firstLine; i < (visibleLines + firstLine) && i < lineCount; i++) {
            int start = lineStarts[i], len;

            if ((len = lineLengths[i]) > 0) {
                // True when the lowest bit of alignFlags is set.
                if ((alignFlags | 1) == alignFlags) { // centered text
                    font.drawChars(g, chars, start, len, parentX + offsetX + width / 2 + linePadding, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawChars(g, chars, start, len, parentX + offsetX + marginLeft + linePadding, y,
                            0 );
                }
            }
            y += font.lineHeight + padding;
        }

        // The More... row is drawn only when the shown lines leave a row free; with focus it is
        // underlined for the width of "More".
        if (link != null && (lineCount - firstLine) < visibleLines) {
            /* paint extra line for more link + underline when focused */
            MovieCanvas.styleYellow.drawString(g, "More...", parentX + offsetX + marginLeft + linePadding, y, Graphics.TOP | Graphics.LEFT);
            y += font.lineHeight;
            if (focused) {
                g.setColor(0xFCF300);
                int left = parentX + offsetX + marginLeft + linePadding;
                g.drawLine(left, y, left + MovieCanvas.styleYellow.measureWidth("More"), y);
            }
        }

        if (focused && selected) paintBorderInColor(g, 0xFFFF00);
        else if (selected) paintBorderInColor(g, 0xFFFFFF);
        needsRedraw = false;
    }

    /**
     * Returns true when the key was used; up and down also request a flushed repaint.
     */
    public final boolean handleKey(int keyCode) {
        int key = MovieCanvas.gameActionFor(keyCode);

        switch (key) {
        case Canvas.UP:
            if (scrollUp()) { invalidate(true); return true; }
            break;
        case Canvas.DOWN: {
            if (scrollDown()) { invalidate(true);
                return true; }
            }
            break;
        case Canvas.FIRE:
            if (link != null) {
                MovieCanvas.navigateTo(link);
                return true;
            }
            break;
        }
        return false;
    }

    private boolean scrollUp() {
        if (firstLine > 0) { firstLine--; return true;
        } else return false;
    }

    private boolean scrollDown() {
        if (link == null) {
            // Scrolling stops once the last row is in view: 10 lines and 4 rows allow firstLine up
            // to 6, or up to 7 when the link adds a row.
            if (firstLine >= lineStarts.length -1 ||
                    (firstLine + visibleLines) >=lineCount) return false;
            firstLine++;
            return true;
        } else {
            if (firstLine >= lineStarts.length ||			//one line for link
                    (firstLine + visibleLines) >= (lineCount + 1)) return false;
            firstLine++;
            return true;
        }
    }

    private void layout() {
        marginLeft = 0;
        scrollBarWidth = 5;
        scrollBarX = width - scrollBarWidth + offsetX + parentX;	//scroll bar offset
        // Height 100, padding 1 and line height 11 give 98 / 12 = 8 rows.
        visibleLines = (height - padding * 2) / (font.lineHeight + padding);
        wrapLines(0);			// wrap to find the number of lines

        int nl = lineCount; if (link != null) nl++;
        if (nl > visibleLines) {		//if needs a scroll bar
            // The rewrap is 5 pixels narrower and can add lines.
            wrapLines(scrollBarWidth);	//re-wrap lines with offset to make room for
        }								//scroll bar
        nl = lineCount; if (link != null) nl++;
        //percentage of visible lines to total lines, sizes the scroll thumb
        if (nl > 0)
            scrollPercent = (visibleLines * 100 / nl);
        else scrollPercent = 100;
        // 8 visible of 20 rows gives 40 percent, which is a 40-pixel thumb at height 100.
        scrollThumbHeight = (height * scrollPercent / 100);	//set height of thumb
        layoutValid = true;
    }

    /**
     * Grows height to show every row: 3 lines plus a link, with line height 11 and padding 1, give
     * 4 * 12 + 5 = 53. visibleLines becomes 4, so no bar is drawn.
     */
    public final void onLayout() {
        if (! layoutValid) { layout(); }
        else {
            wrapLines(0);
        }

        int llen = lineCount; if (link != null) llen++;
        height = llen * (font.lineHeight + padding); /* height needed for all lines */
        height += (5 * padding);
        visibleLines = llen;
    }

    /**
     * TX replaces the text and forces a rewrap, and UR sets link. FNTNM picks a font by style name
     * and keeps the current font if none matches. NOS, ALS and any other names change nothing.
     */
    public final void setAttribute(String name, String value) {
        if (name.equals("TX")) {
            text = value;
            layoutValid = false;
            layoutDirty = true;
        } else if (name.equals("UR")) {
            link = value; layoutValid = false;
        } else if (name.equals("NOS")) {
        } else if (name.equals("ALS")) {
        } else if (name.equals("FNTNM")) {
            BitmapFont att = MovieCanvas.styleByName(value);
            layoutValid = false;
            if (null != att) {
                font = att;
            }
        }
    }
}
