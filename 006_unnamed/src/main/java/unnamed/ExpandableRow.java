/*
 * Implements a drop-down row: a header with an image or background and a title, which on a FIRE
 * release expands into a vertical list of items, one per grid row, stacked below it one row height
 * apart. While expanded, UP and DOWN move the selection and either change scrollOffset or shift
 * every item's y offset when the list holds more than maxVisible items. UP on the first item or a
 * FIRE release collapses it again. Focus is passed to the selected item only while expanded, and
 * paintTree draws the list backdrop, the visible window of items, a scroll arrow, then the header
 * and focus border.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExpandableRow extends GridPanel {
  public boolean expanded = false;
  public boolean overflowing;
  public int scrollOffset;
  /**
   * Number of items added so far; it also sets each new item's vertical slot.
   */
  public int itemCount;
  /**
   * Stays -1 until PDMX sets it; appendItem recomputes overflowing only while this is positive.
   */
  public int maxVisible = -1;
  public String label;
  public int bgColor;
  public int highlightBgColor;
  public int textOffset;

  private BitmapFont renderer;

  public ExpandableRow() {
    this.overflowing = false;
    this.scrollOffset = 0;
  }

  public final void addItem(FocusableWidget item) {
    appendItem(item);
  }

  /**
   * Each item gets its own row, so the grid is a single column. The first item sits at y = height
   * and the second at 2 * height, which leaves the top slot to the header.
   */
  private void appendItem(FocusableWidget item) {
    addRow();
    super.addItem(item);

    this.itemCount++;

    if (this.maxVisible > 0) {
      this.overflowing = (this.maxVisible < this.itemCount);
    }

    item.setOffset(0,this.itemCount * this.height);
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  private void setExpanded(boolean enabled) {
    this.expanded = enabled;
    invalidate(!enabled);
  }

  /**
   * Always reports success. When expanded, the focus value is also pushed to the selected item,
   * and losing focus collapses the list.
   */
  public final boolean setFocused(boolean focusVal) {
    this.focused = focusVal;

    if (this.expanded) {
      super.setFocused(focusVal);

      if (false == focusVal) {
        setExpanded(false);
      } else {
        invalidate(false);
      }
    } else if (!focusVal) {
      invalidate(true);
    } else {
      invalidate(false);
    }
    return true;
  }

  /**
   * Accepts decimal, or hex after a "0x" found anywhere in the string: "0xFF0000" gives 16711680
   * and "12" gives 12. Negative results clamp to 0, as in "-5" giving 0. Unparsable text throws
   * NumberFormatException.
   */
  private static int parseColor(String val) {
    int hexIdx = val.indexOf("0x");
    int output;

    if (hexIdx < 0) {
      output = Integer.parseInt(val);
    } else {
      output = Integer.parseInt(val.substring(hexIdx + 2), 16);
    }

    if (output < 0) {
      output = 0;
    }

    return output;
  }

  /**
   * Handles only the drop-down keys listed here; other keys are not passed to the superclass.
   */
  public final void setAttribute(String key, String value) {
    if (key.equals("PDBC")) {
      this.bgColor = parseColor(value);
    } else if (key.equals("PDHBC")) {
      this.highlightBgColor = parseColor(value);
    } else if (key.equals("PDHC")) {
      this.textColor = parseColor(value);
    } else if (key.equals("PDMX")) {
      this.maxVisible = Integer.parseInt(value);
      // Recomputed here as well because PDMX may arrive after items were already added.
      this.overflowing = this.maxVisible < this.itemCount;
    } else if (key.equals("TX")) {
      this.textOffset = Integer.parseInt(value);
    } else if (key.equals("FNTNM")) {
      this.renderer = MovieCanvas.styleByName(value);
    }
  }

  /**
   * Works like GridPanel.getCurrent, except that a deep lookup descends into the selected item
   * only while expanded; when collapsed it returns this row.
   */
  public final FocusableWidget getCurrent(boolean deep) {
    FocusableWidget output = this;
    if (this.selectedRow >= 0 && this.selectedCol >= 0) {
      if (null != this.rows) {
        Vector curRow = (Vector) this.rows.elementAt(this.selectedRow);
        if (null != curRow) {
          if (false == deep) {
            output = (FocusableWidget) curRow.elementAt(this.selectedCol);
          }
          else {
            GridPanel gpTmp = (GridPanel) curRow.elementAt(this.selectedCol);
            if (null != gpTmp && this.expanded) {
              output = gpTmp.getCurrent(true);
            }
          }
        }
      }
    }
    return output;
  }


  /**
   * Scrolls the list by one row height. With up true, every row's first item moves down so earlier
   * items come into view; otherwise they move up. Always returns false.
   */
  private boolean shiftItems(boolean up) {
    if (up) {
      for (int row = 0; row < this.rows.size(); row++) {
        Widget start = getItem(row, 0);
        start.setOffset(0, start.offsetY + this.height);
      }
    }
    else {
      for (int row = 0; row < this.rows.size(); row++) {
        Widget start = getItem(row, 0);
        if (null != start) {
          start.setOffset(0, start.offsetY - this.height);
        }
      }
    }
    return false;
  }

  public final boolean handleKey(int keyCode) {
    boolean output = false;
    int gameAction = MovieCanvas.gameActionFor(keyCode);

    // When collapsed, only FIRE is consumed; the expansion itself waits for the release in
    // handleKeyRelease.
    if (false == this.expanded) {
      switch (gameAction) {
        case Canvas.FIRE: {
          onFire(keyCode);
          output = true;
          break;
        }
      }
    } else {
      switch (gameAction) {
        case Canvas.UP: {
          if (this.selectedRow > 0) {
            // The old item loses focus before selectedRow changes and the new one gains it
            // afterwards, so focus follows the selection.
            GridPanel curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
            if (null != curRow) {
              curRow.setFocused(false);
            }
            this.selectedRow--;

            int maxCol = ((Vector) this.rows.elementAt(this.selectedRow)).size();
            if (this.selectedCol >= maxCol) {
              this.selectedCol = maxCol-1;
            }

            curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
            if (null != curRow) {
              curRow.setFocused(true);
            }

            // At the top of the window with overflow, the items shift down instead of scrollOffset
            // going below 0.
            if (this.overflowing && this.scrollOffset == 0) {
              shiftItems(true);
            } else {
              this.scrollOffset--;
            }
          } else {
            // UP on the first item collapses the list. super.setFocused(false) returns true only
            // when the grid has no selection, after clearing the row's flag, which is set back
            // here.
            if (super.setFocused(false)) {
              this.focused = true;
            }

            setExpanded(false);
          }

          invalidate(false);
          output = true;
          break;
        }
        case Canvas.DOWN: {
          if (this.selectedRow >= 0 && this.selectedRow < this.rowCount-1) {
            GridPanel curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
            if (null != curRow) {
              curRow.setFocused(false);
            }
            this.selectedRow++;

            int maxCol = ((Vector) this.rows.elementAt(this.selectedRow)).size();
            if (this.selectedCol >= maxCol) {
              this.selectedCol = maxCol-1;
            }

            curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
            if (null != curRow) {
              curRow.setFocused(true);
            }

            // At the bottom of the window (scrollOffset == maxVisible - 1) with overflow, the
            // items shift up; otherwise scrollOffset grows. DOWN on the last row only repaints.
            if (this.overflowing && this.scrollOffset == this.maxVisible - 1) {
              shiftItems(false);
            } else {
              this.scrollOffset++;
            }
          }
          invalidate(false);
          output = true;
          break;
        }
        // A FIRE press goes to the selected item, and its result becomes this row's result.
        case Canvas.FIRE: {
          GridPanel curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
          if (null != curRow) {
            output = curRow.handleKey(keyCode);
          }
          break;
        }
        default:
          output = super.handleKey(keyCode);
          break;
      }
    }

    return output;
  }

  public final boolean handleKeyRelease(int keyCode) {
    boolean output = false;

    int gameAction = MovieCanvas.gameActionFor(keyCode);

    if (false == this.expanded) {
      switch (gameAction) {
        // Releasing FIRE while collapsed expands the list and hands focus to the selected item.
        // When the grid has no selection, super.setFocused(true) sets the row's own flag, and this
        // clears it.
        case Canvas.FIRE: {
          setExpanded(true);
          if (super.setFocused(true)) {
            this.focused = false;
          }

          onFireRelease(keyCode);

          output = true;
          break;
        }
      }
    } else {
      switch (gameAction) {
        // Releasing FIRE while expanded first collapses the list and takes focus back, then
        // forwards the release to the selected item and returns that item's result.
        case Canvas.FIRE: {
          if (super.setFocused(false)) {
            this.focused = true;
          }

          setExpanded(false);

          GridPanel curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
          if (null != curRow) {
            output = curRow.handleKeyRelease(keyCode);
          }
          break;
        }
      }
    }

    return output;
  }

  public final boolean paintTree(Graphics g, boolean invalid) {
    // Skips all drawing unless a redraw is pending or the caller forces one.
    if (false == this.needsRedraw && false == invalid) {
      return invalid;
    }

    int labelHeight = 0;
    int halfHeight = this.height / 2;

    if (this.expanded) {
      // drawCount is the number of slots below the header: every item, or maxVisible + 1 when a
      // limit is set, with the extra slot holding the scroll arrow. labelHeight is their total
      // height, so height 20 and maxVisible 4 give 100.
      int drawCount = this.itemCount;
      int drawFrom = this.selectedRow;
      if (this.maxVisible > 0) {
        drawCount = 1 + this.maxVisible;
        drawFrom = this.scrollOffset;
      }

      labelHeight = drawCount * this.height;

      // The backdrop starts half a header height down. The rounded rectangle caps the bottom slot,
      // and the highlight band covers slot drawFrom + 1, counting the header as slot 0.
      if (this.bgColor >= 0 && this.highlightBgColor >= 0) {
        if (drawFrom < drawCount-1) {
          g.setColor(this.bgColor);
          if (this.borderStyle > 0) {
            g.fillRoundRect(this.offsetX + this.parentX,
                this.offsetY + this.parentY + labelHeight,
                this.width, this.height, this.borderStyle, this.borderStyle);
            g.fillRect(this.offsetX + this.parentX,
                this.offsetY + this.parentY + halfHeight,
                this.width, labelHeight);
          } else {
            g.fillRect(this.offsetX + this.parentX,
                this.offsetY + this.parentY + halfHeight,
                this.width, labelHeight + halfHeight);
          }
          g.setColor(this.highlightBgColor);
          g.fillRect(this.offsetX + this.parentX, this.offsetY + this.parentY +
              ((drawFrom + 1) * this.height),
              this.width, this.height);
        } else {
          // When drawFrom reaches the last slot, that bottom slot itself is painted in the
          // highlight color.
          g.setColor(this.bgColor);
          g.fillRect(this.offsetX + this.parentX,
              this.offsetY + this.parentY + halfHeight,
              this.width, labelHeight - halfHeight);
          g.setColor(this.highlightBgColor);
          if (this.borderStyle > 0) {
            g.fillRoundRect(this.offsetX + this.parentX,
                this.offsetY + this.parentY + labelHeight,
                this.width, this.height, this.borderStyle, this.borderStyle);
            g.fillRect(this.offsetX + this.parentX,
                this.offsetY + this.parentY + labelHeight,
                this.width, halfHeight);
          } else {
            g.fillRect(this.offsetX + this.parentX,
                this.offsetY + this.parentY + labelHeight,
                this.width, this.height);
          }
        }
      }

      if (null != this.rows) {
        // With overflow, only maxVisible rows starting at selectedRow - scrollOffset are painted,
        // and nothing is painted if that window would pass the end. Each row's first item is
        // painted with invalid forced to true.
        int startRow = this.overflowing ? this.selectedRow - this.scrollOffset : 0;
        int maxRow = this.overflowing ? this.selectedRow - this.scrollOffset + this.maxVisible : this.rows.size();
        if (maxRow <= this.rows.size()) {
          for (int curRow = startRow; curRow < maxRow; curRow++) {
            Vector row = (Vector) this.rows.elementAt(curRow);
            ((Widget) row.elementAt(0)).paintTree(g, true);
          }
        }
      }

      if (this.overflowing) {
        // The arrow is white when the window already shows the last item, otherwise textColor, or
        // yellow when textColor is negative.
        if (this.selectedRow - this.scrollOffset + this.maxVisible == this.itemCount) {
          g.setColor(0xffffff);
        }else if (this.textColor >= 0) {
          g.setColor(this.textColor);
        }else {
          g.setColor(0xffff00);
        }
        // downward triangle below the visible entries
        int arrowCenter = this.width / 2 + this.offsetX + this.parentX;
        // The arrow fills the slot below the visible rows, inset 4 pixels at top and bottom. With
        // height 20 it is 12 lines; the first spans center - 12 to center + 12, and each following
        // line is 2 pixels narrower.
        int arrowTop = this.offsetY + this.parentY + ((this.maxVisible + 1) * this.height);
        int arrowBottom = arrowTop + this.height;
        arrowTop += 4;
        arrowBottom -= 4;
        int arrowHeight = arrowBottom - arrowTop;
        int arrowRight = arrowCenter + arrowHeight;
        int arrowLeft = arrowCenter - arrowHeight;
        for (int curRay = arrowTop; curRay < arrowBottom; curRay++) {
          g.drawLine(arrowLeft, curRay, arrowRight, curRay);
          arrowLeft++;
          arrowRight--;
        }
      }
    }

    // The header is drawn after the list, so it covers the top half-slot of backdrop.
    Image bg = getImage(this.label);
    if (null != bg) {
      g.drawImage(bg, this.offsetX + this.parentX, this.offsetY + this.parentY, (Graphics.TOP | Graphics.LEFT));
    }
    else {
      g.setColor(this.bgColor);
      g.fillRect(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width, this.height);
    }

    if (null != this.renderer && null != this.title) {
      // The title is centered on x + textOffset and on the header's vertical middle.
      this.renderer.drawString(g, this.title, this.offsetX + this.parentX + this.textOffset,
          this.offsetY + this.parentY + halfHeight,
          Graphics.HCENTER | Graphics.VCENTER);
    }

    if (this.focused) {
      // The border encloses the header and, when expanded, the whole list; labelHeight stays 0
      // while collapsed.
      paintBorder(g,
          this.offsetX + this.parentX - 1,
          this.offsetY + this.parentY - 1,
          this.width + 1,
          labelHeight + this.height + 1);
    }

    this.needsRedraw = false;
    return true;
  }
}
