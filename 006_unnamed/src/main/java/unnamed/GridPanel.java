/*
 * Holds focusable widgets in rows of varying length and tracks one selected cell, moving focus
 * between cells on UP, DOWN, LEFT and RIGHT. Each key goes first to the selected cell and drives
 * navigation only when that cell does not consume it. A move is kept only if moveFocusBetween
 * accepts it; otherwise the indices are restored. With no selection the panel itself is the focus
 * target, and FIRE calls the onFire hooks. Painting, layout, parent positions and detach all walk
 * the same rows, and several paths cast cells to GridPanel, so cells reached there must be
 * GridPanel instances.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GridPanel extends FocusableWidget {
  /**
   * Both indices stay -1 until the first row and item are added; if either is negative, nothing is
   * selected and the panel takes focus itself.
   */
  public int selectedCol;
  public int selectedRow;
  public int rowCount;
  /**
   * A Vector of row Vectors; addRow keeps rowCount equal to its size.
   */
  public Vector rows;

  public GridPanel() {
    this.index = 1;
    this.selectedCol = -1;
    this.selectedRow = -1;
    this.rowCount = 0;
    // -1 means no background fill; paintSelf and setFocused test for values >= 0.
    this.backgroundColor = -1;
    this.rows = new Vector();
  }

  /**
   * Appends to the last row, creating the first row on the first call and selecting column 0.
   * Later rows are started only by explicit addRow calls.
   */
  public void addItem(FocusableWidget wdgt) {
    if (rowCount == 0) {
      addRow();
    }

    if (selectedCol < 0) {
      selectedCol = 0;
    }

    Vector row = (Vector) this.rows.elementAt(this.rowCount - 1);
    row.addElement(wdgt);
  }

  /**
   * The first row added becomes the selected row; later rows leave the selection alone.
   */
  public void addRow() {
    Vector row = new Vector();
    this.rows.addElement(row);
    this.rowCount++;

    if (this.selectedRow < 0) {
      this.selectedRow = 0;
    }
  }

  public boolean canFocus() {
    return true;
  }

  /**
   * Returns null rather than throwing when either index is past the end of its row or list.
   */
  public final FocusableWidget getItem(int rowNum, int colNum) {
    FocusableWidget output = null;

    if (null != this.rows && this.rows.size() > rowNum) {
      Vector row = (Vector) this.rows.elementAt(rowNum);
      if (null != row && row.size() > colNum) {
        output = (FocusableWidget) row.elementAt(colNum);
      }
    }

    return output;
  }

  /**
   * Unfocuses the current cell, selects (0,0) and recurses into it so focus lands on the first
   * nested cell. The panel keeps focus itself when it has no selection or when the first cell is
   * missing or not selectable.
   */
  public final void focusFirst() {
    if (this.selectable) {
      if (this.selectedCol < 0 || this.selectedRow < 0) {
        this.focused = true;
      } else {
        GridPanel curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
        if (null != curRow) {
          curRow.setFocused(false);

          this.selectedCol = 0;
          this.selectedRow = 0;

          curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
          if (null == curRow || false == curRow.selectable) {
            this.focused = true;
          } else {
            curRow.focusFirst();
          }
        } else {
          this.focused = true;
        }
      }
      invalidate(false);
    }
  }

  /**
   * Selects column 0 of the last row and recurses with focusLast; the panel focuses itself only
   * when nothing is selected.
   */
  public final void focusLast() {
    if (this.selectable) {
      if (this.selectedCol < 0 || this.selectedRow < 0) {
        this.focused = true;
      } else {
        GridPanel curRow = (GridPanel) getItem(this.selectedRow, this.selectedCol);
        if (null != curRow) {
          curRow.setFocused(false);

          if (null != this.rows) {
            this.selectedCol = 0;
            this.selectedRow = this.rows.size() - 1;
            Vector row = (Vector) this.rows.elementAt(this.selectedRow);
            if (null != row && row.size() > 0) {
              curRow = (GridPanel) row.elementAt(this.selectedCol);

              curRow.focusLast();
            }
          }
        }

      }
      invalidate(false);
    }
  }

  /**
   * Returns true only when the panel has no selection and therefore took the focus value itself.
   * With a selection, the value goes to the selected cell and false is returned; ExpandableRow
   * relies on this to tell the two cases apart.
   */
  public boolean setFocused(boolean focusVal) {
    boolean output = false;
    if (this.selectable) {
      if (this.selectedCol < 0 || this.selectedRow < 0) {
        if (focusVal != this.focused) {
          // A panel that draws only a focus fill (border color set, no background) passes true to
          // invalidate when it loses focus.
          if (this.borderColor >= 0 && this.backgroundColor < 0 && false == focusVal) {
            invalidate(true);
          }
          this.focused = focusVal;
        }
        output = true;
      } else {
        FocusableWidget curRow = getItem(this.selectedRow, this.selectedCol);
        if (null != curRow) {
          curRow.setFocused(focusVal);
        }
      }

      invalidate(false);
    }

    return output;
  }

  public boolean isInteractive() {
    return this.focused;
  }

  /**
   * Children receive this panel's absolute position, offset plus parent, so nested panels compose
   * their coordinates.
   */
  public void setParentPosition(int newX, int newY) {
    super.setParentPosition(newX, newY);

    if (null != this.rows) {
      for (int curRow = 0; curRow < this.rows.size(); curRow++) {
        Vector row = (Vector) this.rows.elementAt(curRow);
        for (int curCol = 0; curCol < row.size(); curCol++) {
          GridPanel curItem = (GridPanel) row.elementAt(curCol);
          if (null != curItem) {
            curItem.setParentPosition(this.offsetX + this.parentX, this.offsetY + this.parentY);
          }
        }
      }
    }
  }

  public boolean handleKey(int keyCode) {
    boolean output = false;
    int gameAction = MovieCanvas.gameActionFor(keyCode);

    if (this.selectedRow < 0 || this.selectedCol < 0) {
      switch (gameAction) {
        case Canvas.FIRE: {
          output = onFire(keyCode);
          break;
        }
      }
    } else {
      Vector row = (Vector) this.rows.elementAt(this.selectedRow);
      FocusableWidget curRow = (FocusableWidget) row.elementAt(this.selectedCol);
      // The selected cell sees the key first; navigation runs only when that cell returns false.
      if (false == (output = curRow.handleKey(keyCode))) {
        switch (gameAction) {
          case Canvas.FIRE:
            output = onFire(keyCode);
            break;
          case Canvas.RIGHT: {
            // maxCol is the last valid index here. RIGHT on the last cell is left unconsumed, so
            // an enclosing panel can handle it.
            int maxCol = ((Vector) this.rows.elementAt(this.selectedRow)).size() -1;
            if (this.selectedCol >= 0 && this.selectedCol < maxCol) {
              this.selectedCol++;
              FocusableWidget fwNew = getItem(this.selectedRow, this.selectedCol);
              FocusableWidget fwOld = getItem(this.selectedRow, this.selectedCol-1);
              if (null != fwNew && null != fwOld) {
                output = moveFocusBetween(fwNew, fwOld);
              }

              if (false == output) {
                this.selectedCol--;
              }
            }
            break;
          }
          case Canvas.UP: {
            if (this.selectedRow > 0) {
              int oldSelection = this.selectedCol;
              this.selectedRow--;

              Vector newRow = (Vector) this.rows.elementAt(this.selectedRow);
              int maxCol = newRow.size();
              // The column is clamped to the new row's length: moving UP from column 3 into a row
              // of 2 cells selects column 1. A refused move restores both the row and the original
              // column.
              if (this.selectedCol >= maxCol && maxCol > 0) {
                this.selectedCol = maxCol-1;
              }

              FocusableWidget fwNew = getItem(this.selectedRow, this.selectedCol);
              FocusableWidget fwOld = getItem(this.selectedRow+1, oldSelection);
              if (null != fwNew && null != fwOld) {
                output = moveFocusBetween(fwNew, fwOld);
              }

              if (false == output) {
                this.selectedRow++;
                this.selectedCol = oldSelection;
              }
            }
            break;
          }
          case Canvas.LEFT: {
            if (this.selectedCol > 0) {
              this.selectedCol--;
              FocusableWidget fwNew = getItem(this.selectedRow, this.selectedCol);
              FocusableWidget fwOld = getItem(this.selectedRow, this.selectedCol+1);
              if (null != fwNew && null != fwOld) {
                output = moveFocusBetween(fwNew, fwOld);
              }

              if (false == output) {
                this.selectedCol++;
              }
            }
            break;
          }
          case Canvas.DOWN: {
            // Mirrors UP; DOWN on the last row leaves the key unconsumed.
            if (this.selectedRow >= 0 && this.selectedRow < this.rowCount-1) {
              int oldSelection = this.selectedCol;
              this.selectedRow++;

              Vector newRow = (Vector) this.rows.elementAt(this.selectedRow);
              int maxCol = newRow.size();
              if (this.selectedCol >= maxCol && maxCol > 0) {
                this.selectedCol = maxCol-1;
              }

              FocusableWidget fwNew = getItem(this.selectedRow, this.selectedCol);
              FocusableWidget fwOld = getItem(this.selectedRow-1, oldSelection);
              if (null != fwNew && null != fwOld) {
                output = moveFocusBetween(fwNew, fwOld);
              }

              if (false == output) {
                this.selectedRow--;
                this.selectedCol = oldSelection;
              }

            }
            break;
          }
        }
      }
    }

    return output;
  }

  /**
   * Releases follow the same rule: the selected cell first, then onFireRelease for FIRE.
   */
  public boolean handleKeyRelease(int keyCode) {
    boolean output = false;

    int gameAction = MovieCanvas.gameActionFor(keyCode);

    if (this.selectedRow < 0 || this.selectedCol < 0) {
      switch (gameAction) {
        case Canvas.FIRE: {
          output = onFireRelease(keyCode);
          break;
        }
      }
    } else {
      Vector row = (Vector) this.rows.elementAt(this.selectedRow);
      FocusableWidget curRow = (FocusableWidget) row.elementAt(this.selectedCol);
      if (false == (output = curRow.handleKeyRelease(keyCode))) {
        switch (gameAction) {
          case Canvas.FIRE: {
            output = onFireRelease(keyCode);
            break;
          }
        }
      }
    }

    return output;
  }

  /**
   * Hooks for subclasses; the defaults consume FIRE.
   */
  public boolean onFire(int keyCode) {
    return true;
  }

  public boolean onFireRelease(int keyCode) {
    return true;
  }

  /**
   * A shallow lookup returns the selected cell. A deep one follows getCurrent(true) down nested
   * panels until one with no selection returns itself.
   */
  public FocusableWidget getCurrent(boolean deep) {
    FocusableWidget output = this;
    if (this.selectedRow >= 0 && this.selectedCol >= 0) {
      if (null != this.rows) {
        Vector curRow = (Vector) this.rows.elementAt(this.selectedRow);
        if (null != curRow) {
          if (false == deep) {
            output = (FocusableWidget) curRow.elementAt(this.selectedCol);
          } else {
            GridPanel gpTmp = (GridPanel) curRow.elementAt(this.selectedCol);
            if (null != gpTmp) {
              output = gpTmp.getCurrent(true);
            }
          }
        }
      }
    }
    return output;
  }

  public boolean paintTree(Graphics g, boolean invalid) {
    boolean output = false;
    // Only the panel's own paint depends on visible; row cells are painted either way. The
    // superclass result is passed to the cells as their invalid flag.
    if (true == this.visible) {
      output = invalid = super.paintTree(g, invalid);
    }

    // the focused item is painted last so it stays on top
    Widget wdgtIntersting = null;
    if (null != rows) {
      for (int curY = 0; curY < rows.size(); curY++) {
        Vector row = (Vector) rows.elementAt(curY);
        for (int curX = 0; curX < row.size(); curX++) {
          // If several cells are interactive, only the last one found is painted, on top, and the
          // earlier ones are skipped.
          if (((FocusableWidget) row.elementAt(curX)).isInteractive()) {
            wdgtIntersting = (FocusableWidget) row.elementAt(curX);
          } else {
            output |= ((Widget) row.elementAt(curX)).paintTree(g, invalid);
          }
        }
      }
    }
    if (null != wdgtIntersting) {
      output |= wdgtIntersting.paintTree(g, invalid);
    }
    return output;
  }

  /**
   * A focused panel with a border color is filled with that color instead of its background.
   */
  public void paintSelf(Graphics g) {
    if (this.selected) {
      paintFocusRing(g);
    }

    if (this.borderColor >= 0 && this.focused) {
      g.setColor(this.borderColor);
      g.fillRect(this.parentX + this.offsetX, this.parentY + this.offsetY, this.width, this.height);
    } else if (this.backgroundColor >= 0) {
      g.setColor(this.backgroundColor);
      g.fillRect(this.parentX + this.offsetX, this.parentY + this.offsetY, this.width, this.height);
    }
    this.needsRedraw = false;
  }

  /**
   * Lays out children and cells first, then takes the lowest bottom edge (offsetY + height) as
   * this panel's height. Cells at y 0 and 30, each 30 high, give 60; an empty panel gets height 0.
   */
  public void onLayout() {
    int totalHeight = 0;

    for (int child = 0; child < this.children.size(); child++) {
      Widget curChild = (Widget) this.children.elementAt(child);
      curChild.onLayout();
      int childHeight = curChild.offsetY + curChild.height;
      if (childHeight > totalHeight) {
        totalHeight = childHeight;
      }
    }

    if (null != rows) {
      for (int curY = 0; curY < rows.size(); curY++) {
        Vector row = (Vector) rows.elementAt(curY);
        for (int curX = 0; curX < row.size(); curX++) {
          Widget wdgtRow = (Widget) row.elementAt(curX);
          wdgtRow.onLayout();
          int widgetH = wdgtRow.offsetY + wdgtRow.height;
          if (widgetH > totalHeight) {
            totalHeight = widgetH;
          }
        }
      }
    }

    this.height = totalHeight;
  }

  /**
   * Each child and cell gets this panel's absolute y as parentY before its own onDetach runs.
   */
  public final void onDetach() {
    for (int child = 0; child < this.children.size(); child++) {
      Widget curChild = (Widget) this.children.elementAt(child);
      curChild.parentY = (this.parentY + this.offsetY);
      curChild.onDetach();
    }

    if (null != this.rows) {
      for (int row = 0; row < this.rows.size(); row++) {
        Vector rowVal = (Vector) this.rows.elementAt(row);
        for (int column = 0; column < rowVal.size(); column++) {
          Widget widget = (Widget) rowVal.elementAt(column);
          widget.parentY = (this.parentY + this.offsetY);
          widget.onDetach();
        }
      }
    }
  }
}
