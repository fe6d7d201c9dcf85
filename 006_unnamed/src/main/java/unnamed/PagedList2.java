/*
 * Shows one page of text at a time between "<<" and ">>" markers, and left/right keys turn the
 * page. The TX attribute supplies a target widget name and the pages. Each page turn made here is
 * also sent to that target as a CMD attribute, while a CMD received here only navigates.
 * layoutText either centres the current page or starts a scroll that TimerManager ticks drive
 * through advanceAnimation. paintSelf then draws the text at scrollX.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PagedList2 extends GridPanel
{
  private int pageIndex;
  private int pageCount;
  private Vector pages;
  private String targetName;
  private String currentText;
  private String displayText;
  
  private int remainingWidth;
  public int textWidth;
  
  public int scrollX;
  public int scrollStep;
  
  private boolean layoutValid;
  private BitmapFont textFont;
  private BitmapFont arrowFont;
  private BitmapFont fallbackFont;
  private BitmapFont dimmedArrowFont;
  
  /**
   * The pixel width of "<<   >>", which is the room both markers and their gap take from the text
   * area.
   */
  public int arrowWidth;
  
  private int animState;
  
  public PagedList2() {
    super();
    this.pageIndex = 0;
    this.pageCount = 0;
    this.pages = new Vector();
    this.layoutValid = false;
    this.currentText = "";
    this.targetName = "";
    this.displayText = "";
    this.remainingWidth = 0;
    this.textWidth = 0;
    this.arrowWidth = 0;
    this.animState = 0;
    this.scrollX = 0;
    this.scrollStep = 0;
    this.textFont = MovieCanvas.styleYellow;
    this.fallbackFont = MovieCanvas.styleWhite;
    this.arrowFont = MovieCanvas.styleYellow;
    this.dimmedArrowFont = MovieCanvas.styleGray;
    arrowWidth = arrowFont.measureWidth("<<   >>");
  }
  
  /**
   * Re-runs layout on every call. Gaining focus with overflowing text restarts the scroll, and
   * losing focus stops its timer. A repeat call while already focused advances the scroll one
   * step. Returns true only when selectable.
   */
  public final boolean setFocused(boolean v)
  {
    boolean bResult = false;
    if (selectable)
    {
      layoutText();
      
      if (focused != v)
      {
        focused = v;
        if (remainingWidth > 0)
        {
          if (true==focused)
          {
            animState = 0;
            advanceAnimation();
          }
          else
          {
            TimerManager.unschedule(this);
          }
        }
        invalidate(true);
      }
      else if (focused && remainingWidth > 0)
      {
        if (true==focused)
        {
          advanceAnimation();
        }
        invalidate(false);
      }
      bResult = true;
    }
    return bResult;
  }

  
  public final void setAttribute( String n, String v )
  {
    if (n.equals("TX"))
    {
      int i1 = 0, i2 = 0;
      // For example, "menu|A|B" gives targetName "menu" and the pages "A" and "B", each wrapped in
      // a StringSlice.
      if ( (i2 = v.indexOf("|")) == -1 ) i2 = v.length();
      // the first field names the widget to notify, the rest are the pages
      targetName = v.substring(0, i2).trim();
      while(i2 < v.length())
      {
        i1 = i2 + 1;
        if ( (i2 = v.indexOf("|", i1)) == -1 )
        {
          pages.addElement( new StringSlice( v.substring(i1, v.length()) ) );
          break;
        }
        pages.addElement( new StringSlice( v.substring(i1, i2) ) );
      }
      // Pages are appended to any pages already held, and pageIndex is left unchanged.
      pageCount = pages.size();
      if (pageCount > 0)
      {
        currentText = ((StringSlice)pages.elementAt(pageIndex)).asString();
      }
      layoutValid = false;
    }
    else if (n.equals("FSN"))
    {
      // Moves forward up to v pages and stops at the last one; each step goes through move, so the
      // target is told about every step.
      int i = Integer.parseInt(v);
      for (int t = 0; t < i; t++)
      {
        if (pageIndex < pageCount - 1)
        {
          move("R");
        }
        else break;
      }
    }
    else if (n.equals("CMD"))
    {
      // Commands that arrive here go to navigate rather than move, so they are not echoed back to
      // the target; one past the first or last page is ignored.
      if (v.equals("R") && pageIndex < pageCount - 1)
      {
        navigate(v);
      }
      else if (v.equals("L") && pageIndex > 0)
      {
        navigate(v);
      }
    }
  }
  
  /**
   * The caller must already have checked that the new pageIndex is in range, as handleKey, FSN and
   * CMD do. Resets the scroll and forces a new layout on the next paint.
   */
  private void navigate(String direction)
  {
    if (direction.equals("R"))
    {
      pageIndex++;
      currentText = ((StringSlice)pages.elementAt(pageIndex)).asString();
      animState = 0;
      layoutValid = false;
      invalidate( true );
    }
    else if (direction.equals("L"))
    {
      pageIndex--;
      currentText = ((StringSlice)pages.elementAt(pageIndex)).asString();
      animState = 0;
      layoutValid = false;
      invalidate( true );
    }
  }
  
  public final void onKeyEvent(int timerToken)
  {
    advanceAnimation();
  }
  
  /**
   * remainingWidth is how far the text overflows width - arrowWidth. When the text fits, padding
   * centres the text and arrows together: with width 200, textWidth 80 and arrowWidth 40, padding
   * is 40, so "<<" starts at 40 and ">>" ends at 160. When it overflows, padding is 0 and the
   * scroll restarts. Empty text changes nothing.
   */
  private void layoutText()
  {
    if ( currentText == null || currentText.equals("") )
    {
      return;
    }
    if (width > 0)
    {
      textWidth = textFont.measureWidth(currentText);
      remainingWidth = textFont.remainingWidth(currentText, width - arrowWidth);
      if (remainingWidth > 0 && (flags & 2) > 0)
      {
        addFlags( 1 );
      }
      displayText = textFont.ellipsize(currentText, width - arrowWidth);
    }
    else
    {
      displayText = currentText;
    }
    if (remainingWidth <= 0)
    {
      padding = (width - textWidth - arrowWidth)/2;
    }
    else
    {
      // text is too wide: it scrolls instead
      padding = 0;
      animState=0;
      advanceAnimation();
    }
    layoutValid = true;
  }
  
  /**
   * Always asks for a repaint, and returns true only when a page was actually turned.
   */
  public final boolean handleKey(int keyCode)
  {
    boolean bHandled = false;
    switch ( MovieCanvas.gameActionFor( keyCode ) )
    {
    case Canvas.LEFT :
      if (pageIndex > 0)
      {
        move("L");
        bHandled = true;
      }
      break;
    case Canvas.RIGHT:
      if (pageIndex < pageCount-1)
      {
        move("R");
        bHandled = true;
      }
      break;
    }
    invalidate(false);
    return bHandled;
  }
  
  private void move(String pageDirection)
  {
    navigate(pageDirection);
    Widget target = null;
    if ((target = Widget.findWidget(targetName)) != null)
    {
      target.setAttribute("CMD",pageDirection);
    }
  }
  
  /**
   * Always reschedules itself. State 0 puts scrollX at the left edge of the clip and waits 1000
   * ms. State 3 moves one pixel left every 200 ms until scrollStep passes remainingWidth +
   * arrowWidth/2. State 4 then waits 1000 ms before starting again. With remainingWidth 20 and
   * arrowWidth 40, that is 41 steps.
   */
  private void advanceAnimation()
  {
    int nextDelay = 1000;
    switch (animState)
    {
    case 0: animState = 3;
    scrollX = offsetX + parentX + arrowWidth/2;
    scrollStep = 0;
    nextDelay = 1000;
    break;
    case 3: scrollX--;
    scrollStep++;
    if (scrollStep > remainingWidth + arrowWidth/2) animState = 4;
    nextDelay = 200;
    break;
    case 4: animState = 0;
    nextDelay = 1000;
    break;
    }
    // animState is passed as the timer token, and onKeyEvent ignores it.
    TimerManager.schedule(this,animState,nextDelay,false);
    if ((borderColor < 0 && focused) || (backgroundColor < 0 && !focused) )
      invalidate(true);
    else invalidate(false);
  }
  
  
  
  public final void paintSelf(Graphics g)
  {
    if (!layoutValid) layoutText();
    int x = offsetX + parentX + 0;
    int y = offsetY + parentY + 0;
    if (borderColor >= 0 && focused)
    {
      g.setColor(borderColor);
      g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
    }
    else if (backgroundColor >= 0)
    {
      g.setColor(backgroundColor);
      g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
    }
    int textX = x;
    BitmapFont _font = textFont;
    BitmapFont _arrowFont = arrowFont;
    
    if (isInteractive())
    {
      int oldClipX = g.getClipX();
      int oldClipY = g.getClipY();
      int oldClipWidth = g.getClipWidth();
      int oldClipHeight = g.getClipHeight();
      // Overflowing text is drawn whole at scrollX, clipped to the band between the arrows, and
      // the old clip is restored so the arrows can be drawn outside it. Text that fits is drawn
      // already ellipsized and centred.
      if ( remainingWidth > 0 )
      {
        g.setClip(offsetX + parentX + arrowWidth/2,offsetY + parentY,width - arrowWidth,height);
        textX = scrollX;
      }
      if ( remainingWidth > 0 )
      {
        _font.drawString(g, currentText, textX, y + height/2 - _font.lineHeight/2, Graphics.TOP | Graphics.LEFT);
      }
      else
      {
        _font.drawString(g, displayText, textX + width/2, y + height/2 - _font.lineHeight/2, Graphics.TOP | Graphics.HCENTER);
      }
      if (remainingWidth > 0)
      {
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      }
    }
    else
    {
      _font = fallbackFont;
      _arrowFont = dimmedArrowFont;
      _font.drawString(g, displayText, textX + width/2, y + height/2 - _font.lineHeight/2, Graphics.TOP | Graphics.HCENTER);
    }
    textX = x;
    // Each marker is drawn bright when a page exists in that direction and dimmed at the ends.
    if (pageIndex > 0)
    {
      arrowFont.drawString(g, "<<", textX + padding, y + height/2 - _arrowFont.lineHeight/2, Graphics.TOP | Graphics.LEFT);
    }
    else
    {
      dimmedArrowFont.drawString(g, "<<", textX + padding, y + height/2 - _arrowFont.lineHeight/2, Graphics.TOP | Graphics.LEFT);
    }
    if (pageIndex < pageCount-1)
    {
      arrowFont.drawString(g, ">>", textX + width - padding, y + height/2 - _arrowFont.lineHeight/2, Graphics.TOP | Graphics.RIGHT);
    }
    else
    {
      dimmedArrowFont.drawString(g, ">>", textX + width - padding, y + height/2 - _arrowFont.lineHeight/2, Graphics.TOP | Graphics.RIGHT);
    }
    needsRedraw = false;
  }
  
}
