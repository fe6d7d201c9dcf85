package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusIndicator extends ChildGrid {

  // number of comments in the pool
  private int slotCount = 10;

  // comment state
  public StringCursor[] slots = new StringCursor[slotCount];

  // control mechanism:
  // 0 stopped, 1 dropping in, 2 paused, 3 scrolling, 4 done, 5/6 alert blinking
  private int state;
  private String alertText;

  // alert background colour (the other one is the inherited accentColor)
  private int backColor;

  // text context
  public StringCursor currentItem = new StringCursor("");
  public int itemWidth = 0;
  public int scrollOffset = 0;
  public int slotIndex = -1;
  public FontStyle textRenderer = MainCanvas.F_WHITE;

  private boolean forced;
  private int savedState;

  // message scroller location
  public int scrollX;
  public int scrollY;

  public int ticks;

  public StatusIndicator() {

    color = 0;

    state = 0;
    // when in other states use this variable to get back to where you were
    savedState = state;
    forced = false;
    alertText = "Live!";

    accentColor = 0x00002200;
    backColor = 0x00001100;

    // create the comment slots
    for (int i = 0; i < slotCount; i++) {
      slots[i] = new StringCursor("");
    }

    // use scheduler
    advanceState();

  }

  // switch to the "Live!" alert
  public final void setLive() {

    if (forced) {
      return;
    } else if (state == 5 || state == 6) {
      return;
    }

    alertText = "Live!";
    accentColor = 0x00004400;
    backColor = 0x00002200;

    forced = true;
    savedState = state;

    state = 6;
    ticks = 0;
  }

  public final void setNetwork() {

    if (!forced) {
      // put it in alert mode...then come back
      savedState = state;
    }
    alertText = "Network!";
    accentColor = 0x00880000;
    backColor = 0x00440000;

    forced = true;
    state = 6;
    ticks = 0;
  }

  // fall back to normal
  public final void restoreState() {

    if (!forced) {
      return;
    }

    forced = false;
    if (ticks > 2) {
      state = savedState;
      ticks = 0;
    }
  }

  // scheduled event
  public final void onEvent(int when) {
    advanceState();
  }

  public final void onCommand(String param, String value) {

    if (param.equals("FTT")) {
      clearItems();
      return;
    } else if (param.equals("TX")) {
      pushItem(value);
    } else if (param.equals("NUTT")) {
      alertText = value;
    } else if (param.equals("FRMC")) {
      accentColor = Integer.parseInt(value);
      backColor = TextFormat.darkenColor(accentColor);
    } else {
      super.onCommand(param, value);
    }

  }

  /**
   * Push a string on to the buffer.
   *
   * @param comment String
   */
  private void pushItem(String comment) {

    // move others down...
    for (int i = 0; i < slots.length - 1; i++) {
      slots[i] = slots[i + 1];
    }

    // insert new item into Array @ the end
    slots[slots.length - 1] = new StringCursor(comment);
  }

  // clear all the items out of the buffer
  private void clearItems() {

    for (int i = 0; i < slots.length; i++) {
      slots[i] = new StringCursor("");
    }

  }

  // return the next non empty comment, or an empty one at the end of the pool
  private StringCursor nextItem() {

    StringCursor nextItem;

    try {
      slotIndex++;
      if (slotIndex >= slotCount) {
        // go back to 1st location
        slotIndex = -1;
        return new StringCursor("");
      }

      nextItem = slots[slotIndex];

      if (false == nextItem.isAtEnd()) {
        return nextItem;
      } else {
        // recurse until we get a valid item
        return nextItem();
      }

    } catch (Exception e) {
      return new StringCursor("");
    }

  }

  private int startScroll() {

    if (0 >= (x + offsetX)) {
      state = 0;
      return 500;
    }

    currentItem = nextItem();

    // find item size to know how far to scroll
    itemWidth = textRenderer.measureWidth(currentItem.remainingText());

    // start the scroller out to the right hand side + a 15 pixel border
    scrollX = x + offsetX + 15;
    scrollY = y + offsetY + height;

    scrollOffset = 0;

    return 200;

  }

  private void advanceState() {

    int delay = 1000;

    switch (state) {
      case 0: // stopped

        state = 1;
        delay = startScroll();

        break;

      case 1: // dropping in

        scrollY -= 1;

        // stop once the text is vertically centred
        if (scrollY <= (y + offsetY + (height / 2) - textRenderer.lineHeight / 2)) {
          state = 2;
        }
        delay = 160;

        break;

      case 2: // paused

        state = 3;
        delay = 1000;

        break;

      case 3: // scrolling

        scrollX -= 1;
        scrollOffset++;

        if (scrollOffset > itemWidth + 30) {
          state = 4;
        }

        delay = 160;
        break;

      case 4: // done

        state = 0;

        delay = 160;
        break;

      case 5: // alert, first phase

        state = 6;
        delay = 400;
        ticks++;
        if ((ticks > 2 && false == forced) || (ticks > 4)) {
          forced = false;
          state = savedState;
          ticks = 0;
        }
        break;

      case 6: // alert, second phase
        state = 5;
        delay = 400;
        break;

      default:
        break;
    }

    // call schedule with this value
    UpdateScheduler.register(this, state, delay, true);

    // just repaint
    repaint(false);
  }

  /**
   *
   * @param graphics Graphics
   */
  public final void paint(Graphics graphics) {

    int cliptop_x = x + offsetX + 3;
    int cliptop_y = y + offsetY + 2;
    int cliptop_w = width - 6;
    int cliptop_h = height - 4;

    int top_x = x + offsetX + width;

    int top_x2 = top_x;

    int top_y = y + offsetY + height;

    int top_y2 = top_y - height;

    if ((state != 6) && (state != 5)) {

      // fill background rect
      graphics.setColor(color);
      graphics.fillRect(x + offsetX, y + offsetY, width, height);

      int clip_x = graphics.getClipX();
      int clip_y = graphics.getClipY();
      int clip_h = graphics.getClipHeight();
      int clip_w = graphics.getClipWidth();

      graphics.setClip(cliptop_x, cliptop_y, cliptop_w, cliptop_h);
      textRenderer.draw(graphics, currentItem.remainingText(), scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(clip_x, clip_y, clip_w, clip_h);

      graphics.setColor(0x00666666);
      graphics.drawLine(top_x, top_y2, top_x2, top_y);
      graphics.drawLine((top_x - width), top_y, top_x, top_y);
      needsRepaint = false;
      return;
    }

    // alternative path if in alert mode...

    if (state == 5) {
      graphics.setColor(accentColor);
      graphics.fillRect(x + offsetX, y + offsetY, width, height);
    } else {
      graphics.setColor(backColor);
      graphics.fillRect(x + offsetX, y + offsetY, width, height);
    }

    textRenderer.draw(graphics, alertText, x + offsetX + (width / 2), y + offsetY + (height / 2), Graphics.HCENTER | Graphics.VCENTER);

    graphics.setColor(0x00666666);
    graphics.drawLine(top_x, top_y2, top_x2, top_y);
    graphics.drawLine((top_x - width), top_y, top_x, top_y);
    needsRepaint = false;

  }

}
