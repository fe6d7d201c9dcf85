/*
 * Shows one page at a time from a list of pages: focus, key presses, key releases, painting and
 * deep lookups all go to the page at pageIndex. LEFT and RIGHT keys, the CMD attribute and the FSN
 * count move pageIndex within bounds. Key-driven and FSN moves also send a CMD to the widget found
 * as LRID. Exceptions while reaching the page turn into a consumed or finished result, and into
 * null for getCurrent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PagedPanel extends GridPanel {
  /**
   * Pages are added through addItem and must be GridPanel instances for the casts below.
   */
  public Vector pages;
  public int pageIndex;
  public int pageCount;

  public PagedPanel() {
    this.pages = new Vector();
    this.pageIndex = 0;
    this.pageCount = 0;
  }

  public final FocusableWidget getCurrent(boolean deep) {
    FocusableWidget output = this;

    if (false == deep) {
      return output;
    }

    try {
      if (this.pageCount <= 0) {
        return output;
      }

      return ((GridPanel) this.pages.elementAt(this.pageIndex)).getCurrent(true);
    }
    catch (Exception e){
      return null;
    }
  }

  public final void setAttribute(String name, String value) {
    if (name.equals("CMD")) {
      // R or D moves forward and L or U moves back; at either end the index stays put.
      if ((value.equals("R") || value.equals("D")) && this.pageIndex < this.pageCount - 1) {
        this.pageIndex++;
      }
      else if ((value.equals("L") || value.equals("U")) && this.pageIndex > 0) {
        this.pageIndex--;
      }
      invalidate(true);
    }
    else if (name.equals("FSN")) {
      // Advances up to fadeCount pages, stopping at the last one; each step also sends R to LRID.
      // For example, "3" from page 0 of 5 ends on page 3.
      int fadeCount = Integer.parseInt(value);
      for (int index = 0; index < fadeCount; index++) {
        if (this.pageIndex < this.pageCount - 1) {
          navigate("R");
          this.pageIndex++;
        }
      }
    }
    else {
      super.setAttribute(name, value);
    }
  }

  /**
   * Called before pageIndex changes, so setFocused(false) unfocuses the page being left.
   */
  private void navigate(String direction) {
    Widget lrID = Widget.findWidget("LRID");
    if (lrID != null) {
      lrID.setAttribute("CMD", direction);
    }
    setFocused(false);
    invalidate(true);
  }

  public final boolean setFocused(boolean focusVal) {
    boolean output = true;
    try {
      if (this.pageCount > 0) {
        output = ((GridPanel) this.pages.elementAt(this.pageIndex)).setFocused(focusVal);
      }
    } catch (Exception e) {
      output = true;
    }
    invalidate(false);
    return output;
  }

  public final void addItem(FocusableWidget widget) {
    if (this.pageIndex < 0) {
      this.pageIndex = 0;
    }
    this.pages.addElement(widget);
    this.pageCount++;
  }

  public final boolean handleKey(int keyCode) {
    boolean output = false;
    int gameAction = MovieCanvas.gameActionFor(keyCode);

    // With no pages, every key counts as consumed.
    if (this.pageCount == 0) {
      return true;
    }

    switch (gameAction) {
      case Canvas.LEFT: {
        // At either end, the key falls through to the current page instead.
        if (this.pageIndex > 0) {
          navigate("L");
          this.pageIndex--;
          // The new page gets focus only after the index has moved.
          setFocused(true);
          return true;
        }
        break;
      }
      case Canvas.RIGHT: {
        if (this.pageIndex < this.pageCount - 1) {
          navigate("R");
          this.pageIndex++;
          setFocused(true);
          return true;
        }
        break;
      }
    }

    try {
      if (this.pageCount > 0) {
        output = ((GridPanel) this.pages.elementAt(this.pageIndex)).handleKey(keyCode);
      }
    } catch (Exception e) {
      output = true;
    }

    invalidate(true);
    return output;

  }

  public final boolean handleKeyRelease(int keyCode) {
    boolean output = true;
    try {
      if (this.pageCount > 0) {
        output = ((GridPanel) this.pages.elementAt(this.pageIndex)).handleKeyRelease(keyCode);
      }
    }
    catch (Exception e) {
      output = true;
    }

    return output;

  }

  public final boolean paintTree(Graphics g, boolean invalid) {
    this.needsRedraw = false;
    try {
      if (this.pageCount <= 0) {
        return true;
      }
      else {
        return ((GridPanel) this.pages.elementAt(this.pageIndex)).paintTree(g, invalid);
      }
    }
    catch (Exception e) {
      return true;
    }

  }
}
