/*
 * A scrolling text widget that wraps its text into lines, keeping each line's start index and
 * length in parallel arrays. It draws the window of lines from topLine, with a scroll bar when
 * they don't all fit. initLayout computes the bar position, visible line count and thumb size, and
 * wraps at full width, wrapping again without the bar's width if lines overflow. paintSelf runs it
 * lazily while laidOut is false, and setText and onCommand clear the flags so the next paint or
 * onEnter redoes the layout. When a more-action URL is set, an extra "More..." row is counted and
 * a key loads that URL.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextArea extends GridMenu {
  
  public TextArea() {
    text = null;
    paddingLeft = 0;
    scrollBarWidth = 5;
    // state serves as line spacing in pixels: it is the top margin and is added after every line.
    state = 1;
    text = "";
    font = MainCanvas.blackStyle;
  }
  
  public final void setText(String text_) {
    text = text_;
    // Scrolls back to the top and forces a full re-wrap on the next paint or onEnter.
    topLine = 0;
    layoutDirty = true;
    laidOut = false;
  }
  
  // Splits the text into lines that fit the width minus the given offset.
  private void layoutLines(int offset_) {
    
    // layoutWidth records the width of the current wrap, so unchanged width with clean text skips
    // the work.
    if (layoutWidth == (width - offset_) && !layoutDirty) return;
    
    layoutWidth = width - offset_;
    
    int i = 0;
    int start = 0;
    char c = '\0';
    int lastBreak = -1;
    boolean lineBreak = false;
    
    lineCount = 0;
    // The arrays start at 5 entries and grow by 5 once lineCount reaches length minus one, which
    // leaves a free slot for the final line written after the loop.
    lineStarts = new int[5];
    lineLengths = new int[5];
    
    try {
      while (i < text.length()) {
        c = text.charAt(i);
        // At the start of a line, one leading space or newline is stepped over so the line doesn't
        // begin with it.
        if (start == i && i < text.length()) {
          switch (c) {
            case ' ':
            case '\n':
              ++i;
              if (i < text.length()) {
                ++start;
                c = text.charAt(i);
              }
              break;
          }
        }
        if (i < text.length()) {
          switch (c) {
            case ' ':
              lastBreak = i;
              break;
            case '\n':
              lineBreak = true;
              lastBreak = i;
              break;
          }
          // The line keeps growing while the characters from start through i measure narrower than
          // the available width and no newline has been seen.
          if (font.measure(text, start, i - start + 1) < (width - offset_) && !lineBreak) {
            ++i;
            continue;
          }
          
          if (lineCount >= lineStarts.length - 1) {
            lineStarts = growArray(lineStarts);
            lineLengths = growArray(lineLengths);
          }
          // The line breaks at the last space or newline, and the scan resumes from it. For "ab
          // cd" with room for four characters, "ab" is cut at the space, which is then skipped,
          // and "cd" follows. With no break point, the line ends before the overflowing character.
          if (lastBreak > -1) {
            lineStarts[lineCount] = start;
            lineLengths[lineCount] = lastBreak - start;
            i = lastBreak;
          } else {
            lineStarts[lineCount] = start;
            lineLengths[lineCount] = i - start;
          }
          ++lineCount;
          
          lastBreak = -1;
          start = i;
          lineBreak = false;
        }
      }
      if (lineCount >= lineStarts.length - 1) {
        lineStarts = growArray(lineStarts);
        lineLengths = growArray(lineLengths);
      }
      // Whatever text follows the last break always becomes the final line, even when it is empty.
      lineStarts[lineCount] = start;
      lineLengths[lineCount] = text.length() - start;
      ++lineCount;
    } catch (Exception e) {
      e.printStackTrace();
    }
    layoutDirty = false;
  }
  
  private static int[] growArray(int[] values) {
    int[] newArray = new int[values.length + 5];
    for (int i = 0; i < values.length; ++i) {
      newArray[i] = values[i];
    }
    return newArray;
  }
  
  public final void paintSelf(Graphics gOut) {
    if (!laidOut) initLayout();
    paintBackground(gOut);
    int i = 0;
    int lc = lineCount;
    if (moreAction != null) ++lc;
    if (visibleLines < lc) {
      gOut.setColor(0x666666);
      gOut.fillRect(scrollBarX, y + offsetY, scrollBarWidth, height - 1);
      // The thumb offset is topLine's share of all lines scaled to the height, clamped to keep the
      // thumb inside the bar. For example, height 100, 20 lines and topLine 5 give 25.
      int thumbTop = (topLine * height) / lc;
      if (thumbTop + thumbHeight > height) thumbTop = height - thumbHeight;
      gOut.setColor(0xcccccc);
      gOut.fillRect(scrollBarX + 1, y + offsetY + thumbTop, scrollBarWidth - 2, thumbHeight);
    }
    int printY = y + offsetY + state;
    char[] chars = text.toCharArray();
    int count = text.length();
    for (i = topLine; i < (visibleLines + topLine) && i < lineCount; ++i) {
      int start = lineStarts[i];
      int len = lineLengths[i];
      if (len > 0) {
        // This tests bit 0 of textAlign. When it is set, lines are centred on the widget's middle.
        if ((textAlign | 1) == textAlign) {
          font.drawChars(gOut, chars, start, len, x + offsetX + paddingRight + (width / 2), printY, Graphics.TOP | Graphics.HCENTER);
        } else {
          font.drawChars(gOut, chars, start, len, x + offsetX + paddingLeft + paddingRight, printY, 0);
        }
      }
      printY += (font.charHeight + state);
    }
    // "More..." appears only once the last text line is in the window. Focus adds a yellow
    // underline the width of "More".
    if (moreAction != null && (lineCount - topLine) < visibleLines) {
      MainCanvas.yellowStyle.drawString(gOut, "More...", x + offsetX + paddingLeft + paddingRight, printY, Graphics.TOP | Graphics.LEFT);
      printY += font.charHeight;
      if (focused) {
        gOut.setColor(0xFCF300);
        gOut.drawLine(
          x + offsetX + paddingLeft + paddingRight, printY,
          x + offsetX + paddingLeft + paddingRight + MainCanvas.yellowStyle.stringWidth("More"), printY
        );
      }
    }
    paintFocusRing(gOut);
    this.dirty = false;
  }
  
  public final boolean onKey(int keyCode) {
    switch (MainCanvas.mapKey(keyCode)) {
      case 1: {
        if (scrollUp()) {
          requestRepaint(true);
          return true;
        }
        break;
      }
      case 6: {
        if (scrollDown()) {
          requestRepaint(true);
          return true;
        }
        break;
      }
      case 8: {
        if (moreAction != null) {
          MainCanvas.loadUrl(moreAction);
          return true;
        }
        break;
      }
    }
    return false;
  }
  
  public int textAlign = 0;
  
  // Widget specific fields.
  public String text;
  public int paddingLeft = 5;
  public int paddingRight = 2;
  public int scrollBarWidth;
  public int scrollBarX;
  public int thumbPercent;
  public int thumbHeight;
  public Font font;
  /**
   * lineStarts[i] and lineLengths[i] describe wrapped line i, and only the first lineCount entries
   * are valid.
   */
  public int[] lineStarts;
  public int[] lineLengths;
  public int topLine;
  public int lineCount;
  public int layoutWidth = 0;
  public int visibleLines;
  public String moreAction = null;
  public boolean laidOut = false;
  public boolean layoutDirty = true;
  
  private boolean scrollUp() {
    if (topLine > 0) {
      --topLine;
      return true;
    }
    return false;
  }
  
  private boolean scrollDown() {
    if (moreAction == null) {
      // Without a more-action, scrolling stops when the last line is in view. With one, the
      // "More..." row counts as an extra line, so it can scroll in.
      if (topLine < lineStarts.length - 1 && topLine + visibleLines < lineCount) {
        ++topLine;
        return true;
      }
    } else {
      if (topLine < (lineStarts.length) && topLine + visibleLines < (lineCount + 1)) {
        ++topLine;
        return true;
      }
    }
    return false;
  }
  
  private void initLayout() {
    paddingLeft = 0;
    scrollBarWidth = 5;
    scrollBarX = (width - scrollBarWidth) + x + offsetX;
    // This counts the rows of text plus spacing that fit after removing top and bottom spacing.
    // For example, height 100, state 1 and charHeight 12 give 98/13 = 7.
    visibleLines = (height - (2 * state)) / (font.charHeight + state);
    layoutLines(0);
    int lc = lineCount;
    if (moreAction != null) ++lc;
    // Re-wraps narrower so text doesn't run under the scroll bar. lc keeps the count from the
    // full-width pass.
    if (lc > visibleLines) layoutLines(scrollBarWidth);
    if (lc > 0) {
      // For example, 7 visible of 20 lines gives 35 percent, a 35-pixel thumb on a 100-pixel bar.
      thumbPercent = (100 * visibleLines) / lc;
    } else {
      thumbPercent = 100;
    }
    thumbHeight = (height * thumbPercent) / 100;
    laidOut = true;
  }
  
  public final void onEnter() {
    if (!laidOut) {
      initLayout();
    } else {
      layoutLines(0);
    }
    int lc = lineCount;
    if (moreAction != null) ++lc;
    // Grows the widget to hold every line plus any "More..." row, adds five spacing units, and
    // makes all lines visible.
    height = lc * (font.charHeight + state);
    height += (5 * state);
    visibleLines = lc;
  }
  
  public final void onCommand(String prop, String value) {
    // TX replaces the text and UR sets the more-action URL. FNTNM switches to a named style if one
    // is found, yet marks the layout dirty either way. NOS and ALS do nothing.
    if (prop.equals("TX")) {
      text = value;
      laidOut = false;
      layoutDirty = true;
    } else if (prop.equals("UR")) {
      moreAction = value;
      laidOut = false;
    } else if (prop.equals("NOS")) {
    } else if (prop.equals("ALS")) {
    } else if (prop.equals("FNTNM")) {
      Font candidate = MainCanvas.styleByName(value);
      laidOut = false;
      layoutDirty = true;
      if (null != candidate) {
        font = candidate;
      }
    }
  }
  
}
