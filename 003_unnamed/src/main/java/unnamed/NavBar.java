/*
 * Runs a side menu that slides in and out horizontally and scrolls its items vertically with
 * wrap-around, like a roller. A small timer state machine drives the motion: setState registers a
 * tick with UpdateScheduler, and onEvent dispatches to stepSlide (state 1) or stepRoller (state 2).
 * Both of these end in resetState, which queues state 3, and after a pause that shows the selected
 * item's label overlay. Key handlers and the focus methods change the shared step, stepCount,
 * direction and dragOffset, then start a state. paintTree draws the items around selectedIndex
 * from those same fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NavBar extends ChildGrid
{
    /**
     * Progress of the current motion: the index into offsets while sliding, the pixels rolled so
     * far while rolling, and -1 when idle, which is what canFocus tests.
     */
    private int step;

    /**
     * Target of the motion: the number of slide steps (offsets.length) or the total pixels to
     * roll, which grows by itemHeight on each UP or DOWN press.
     */
    private int stepCount;

    /**
     * Per-tick slide distances; their sum always equals super.width, so a full slide moves the bar
     * by exactly its width.
     */
    private int[] offsets;

    private boolean laidOut;

    /**
     * True while the bar is shown or sliding in; set by beginTransition(true) and cleared only
     * when a slide-out finishes.
     */
    public boolean enabled;

    /**
     * Set by markPending to make paintTree draw the label overlay; cleared by every slide or roll
     * tick.
     */
    private boolean pending;

    /**
     * Hides the overlay; it is true during any motion, and after motion it stays true only if the
     * bar's screen x is negative.
     */
    private boolean atEdge;

    private FontStyle font;

    /**
     * Widget that gets focus once a slide-out started by moveFocusFrom has finished.
     */
    private FocusableBox returnTo;

    /**
     * When true, a slide adds the offsets to x and ends by focusing the selected item; when false,
     * it subtracts them and ends by disabling the bar.
     */
    private boolean leftward;

    private String frameImage;

    private String backgroundImage;

    private String overlayImage;

    /**
     * Position of the selection row relative to the bar, set by the "L" property.
     */
    private int itemOffsetX;

    private int itemOffsetY;

    /**
     * Item clip rectangle {x, y, width, height} relative to the bar, set by the "TX" property; the
     * item passes in paintTree need it.
     */
    private int[] clipBounds;

    /**
     * 0 when not rolling, 1 for DOWN (the index goes up), 2 for UP (the index goes down).
     */
    private int direction;

    /**
     * Vertical pixel shift applied to every item while rolling; positive moves the items down.
     */
    private int dragOffset;

    /**
     * Zero means not yet measured, so layoutItems runs its body only once.
     */
    private int itemWidth;

    private int itemHeight;

    private int itemCount;

    private int selectedIndex;

    private boolean showArrow;

    private int labelOffset;

    // 0 idle, 1 sliding, 2 rolling, 3 waiting to show the overlay
    private int state;

    private Vector items;

    public NavBar()
    {
        Widget.dirtyFlag = true;
        items = new Vector();
        selectedIndex = 0;
        itemWidth = 0;
        direction = 0;
        showArrow = false;
        laidOut = false;
        pending = false;
        atEdge = true;
        step = 0;
        enabled = true;
        leftward = true;
        // Starts a slide with step 0 and leftward true, so the bar slides in on the first ticks.
        setState(1, 100);
    }

    public final void addChild(FocusableBox i)
    {
        // itemCount has to stay equal to items.size(), because the paint loops wrap their index
        // with it.
        appendItem(i);
    }

    private void appendItem(FocusableBox i)
    {
        items.addElement(i);
        ++itemCount;
    }

    /**
     * The call order sets the role: frame first, then background, then every later name replaces
     * the overlay.
     */
    public final void setValue(String s)
    {
        if (null == frameImage) {
            frameImage = s;
        } else if (null == backgroundImage) {
            backgroundImage = s;
        } else {
            overlayImage = s;
        }
    }

    public final boolean handlesFocusKind(int k)
    {
        if (k == FocusableBox.focusKind) {
            return true;
        }
        return false;
    }

    public final boolean canFocus()
    {
        if (step < 0) {
            return true;
        }
        return false;
    }

    /**
     * Accepted only while idle: the selected item loses focus and a slide-out starts, and fb is
     * focused when it ends.
     */
    public final boolean moveFocusFrom(FocusableBox fb)
    {
        boolean ret = false;
        if (canFocus() && fb.canFocus()) {
            returnTo = fb;
            if (itemCount > 0) {
                ((TextWidget)items.elementAt(selectedIndex)).setFocused(false);
            }
            setFocused(false);
            ret = true;
        }
        return ret;
    }

    /**
     * Marks the bar as focused (arrow shown) and takes focus from fb, but starts no slide; a LEFT
     * key release then slides a disabled bar in.
     */
    public final boolean moveFocusTo(FocusableBox fb)
    {
        if (MainCanvas.alertShowing) {
            MainCanvas.restartSession();
        }
        boolean ret = false;
        if (canFocus() && fb.canFocus()) {
            setFocused(true);
            fb.setFocused(false);
            ret = true;
        }
        return ret;
    }

    public final boolean isActive()
    {
        return enabled;
    }

    /**
     * Does nothing while a motion is running (step >= 0), so slides never overlap.
     */
    private void beginTransition(boolean forward)
    {
        if (step < 0) {
            step = 0;
            if (forward) {
                enabled = true;
            }
            leftward = forward;
            setState(1, 100);
        }
    }

    public final boolean setFocused(boolean f)
    {
        // Returns false when there is no change; losing focus starts a slide-out, while gaining
        // focus only shows the arrow.
        if (enabled == f) {
            return false;
        } else if (f) {
            showArrow = true;
            leftward = true;
            repaint(true);
        } else {
            beginTransition(false);
        }
        return true;
    }

    private void layoutItems()
    {
        // Needs at least one item: the first item's size is taken as the size of every row.
        if (itemWidth == 0) {
            laidOut = true;
            itemWidth = ((TextWidget)items.elementAt(0)).width;
            itemHeight = ((TextWidget)items.elementAt(0)).height;
            int weight = 1;
            int sum = 0;
            int tot = 0;
            int b = 7;
            int c = 3;
            int i = 0;
            offsets = new int[4];
            // The loop runs once, giving 1-pixel first and last steps, and the middle two split
            // the rest; for example width 41 gives sum 2 and diff 19, so offsets {1, 19, 20, 1},
            // totalling 41.
            for (i = 0; i < 1; ++i) {
                offsets[i] = weight;
                offsets[4-i-1] = weight;
                sum += weight + weight;
                weight = (b + c) / 10;
                int swp = b;
                b += c;
                c = swp;
            }
            int diff = (super.width - sum) / 2;
            offsets[1] = diff;
            offsets[2] = diff + (super.width-sum) % 2;
        }
    }

    public final void onEvent(int timerState)
    {
        // Ticks from a timer other than the current state are dropped, so a stale slide tick
        // cannot drive a roll.
        if (timerState != state && 0 != state) {
            return;
        }
        switch (state) {
            case 0:
                return;
            case 1:
                atEdge = true;
                if (!laidOut) {
                    layoutItems();
                }
                stepCount = offsets.length;
                stepSlide();
                pending = false;
                return;
            case 2:
                atEdge = true;
                stepRoller();
                pending = false;
                return;
            case 3:
                markPending();
                return;
        }
    }

    private void setState(int newState, int ms)
    {
        // A new state is taken only from idle, from the same state (re-arming) or from the overlay
        // wait, so a running slide and a running roll cannot cut into each other.
        if (0 == state || newState == state || 3 == state) {
            state = newState;
            UpdateScheduler.register(this, newState, ms, true);
        }
    }

    private void resetState()
    {
        // state is zeroed first so that the setState(3, 500) below is always accepted, which arms
        // the overlay tick.
        state = 0;
        step = -1;
        stepCount = 0;
        direction = 0;
        if (0 > (x+offsetX)) {
            atEdge = true;
        } else {
            atEdge = false;
        }
        setState(3, 500);
    }

    private void stepSlide()
    {
        // A bar that overshoots to positive x is snapped to 0 and the slide ends there.
        if (x > 0) {
            x = 0;
            resetState();
            repaint(false);
        } else if (step >= 0) {
            if (false == leftward) {
                // Each tick moves by the next offset and re-arms for 240 ms; after the last step
                // the bar is disabled and focus goes to returnTo, which is then forgotten.
                if (step < stepCount) {
                    setPosition(x - offsets[step], y);
                    ++step;
                    setState(1, 240);
                } else {
                    resetState();
                    step = -1;
                    enabled = false;
                    if (null != returnTo) {
                        returnTo.setFocused(true);
                        returnTo = null;
                    }
                }
                repaint(true);
            } else {
                if (step < stepCount) {
                    setPosition(x + offsets[step], y);
                    ++step;
                    setState(1, 240);
                } else {
                    resetState();
                    step = -1;
                    if (itemCount > 0) {
                        ((TextWidget)items.elementAt(selectedIndex)).setFocused(true);
                    }
                }
                repaint(true);
            }
        }
    }

    private void stepRoller()
    {
        if (step >= 0) {
            // Rolls in 6-pixel ticks every 100 ms; the index changes each time dragOffset passes a
            // full itemHeight, wrapping at both ends.
            if (step < stepCount - 6) {
                if (direction == 2) {
                    dragOffset += 6;
                    if (dragOffset > itemHeight) {
                        dragOffset -= itemHeight;
                        --selectedIndex;
                        if (selectedIndex < 0) {
                            selectedIndex = itemCount - 1;
                        }
                    }
                } else {
                    dragOffset -= 6;
                    if (dragOffset < -itemHeight) {
                        dragOffset += itemHeight;
                        ++selectedIndex;
                        if (selectedIndex >= itemCount) {
                            selectedIndex = 0;
                        }
                    }
                }
                setState(2, 100);
                step += 6;
                repaint(false);
                return;
            }
            // The last tick changes the index once more and clears dragOffset; for example
            // itemHeight 20 and one UP press roll 6, 12, 18, then end with the index moved back by
            // exactly one.
            if (direction == 2) {
                dragOffset += stepCount - step;
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = itemCount - 1;
                }
            } else {
                dragOffset -= stepCount - step;
                ++selectedIndex;
                if (selectedIndex >= itemCount) {
                    selectedIndex = 0;
                }
            }
            step = -1;
            dragOffset = 0;
            resetState();
            ((TextWidget)items.elementAt(selectedIndex)).setFocused(true);
            repaint(false);
        }
    }

    private void markPending()
    {
        // Shows the overlay only if no motion happened since resetState and the bar is not pushed
        // off to the left.
        if (false == atEdge) {
            pending = true;
            repaint(false);
        }
    }

    public final void onCommand(String name, String val)
    {
        int si = 0;
        int ti = 0;
        if (name.equals("L")) {
            // The value has the form "xA,xB", for example "x5,x10" gives itemOffsetX 5 and
            // itemOffsetY 10; a part without a leading 'x' is left unchanged.
            if ((si = val.indexOf(",")) >= 0) {
                String a = val.substring(0, si);
                if (a.charAt(0) == 'x') {
                    itemOffsetX = Integer.parseInt(a.substring(1));
                }   
                String b = val.substring(si+1);
                if (b.charAt(0) == 'x') {
                    itemOffsetY = Integer.parseInt(b.substring(1));
                }   
            }
        } else if (name.equals("TX")) {
            si = -1;
            ti = 0;
            clipBounds = new int[4];
            // The first three comma-separated fields fill clipBounds[0..2], and the text after the
            // last comma fills clipBounds[3]; for example "x2,x4,x30,x60" gives {2, 4, 30, 60}.
            for (ti = 0; ti < 3; ++ti) {
                int next = val.indexOf(",", si+1);
                if (next >= 0) {
                    String s = val.substring(si + 1, next);
                    if (s.charAt(0) == 'x') {
                        s = s.substring(1);
                        clipBounds[ti] = Integer.parseInt(s);
                    }
                }
                si = next;
            }
            String s = val.substring(si+1);
            if (s.charAt(0) == 'x') {
                s = s.substring(1);
                clipBounds[ti] = Integer.parseInt(s);
            }
        } else if (name.equals("FNTNM")) {
            font = MainCanvas.styleByName(val);
        } else if (name.equals("S")) {
            if ((si = val.indexOf(",")) >= 0) {
                String v = val.substring(0, si);
                // labelOffset shifts the overlay label's centre to the right of the overlay
                // image's left edge.
                labelOffset = Integer.parseInt(v);
                v = val.substring(si + 1);
                int dist = Integer.parseInt(v);
            }
        }
    }

    public final boolean handleKey(int k)
    {
        boolean ret = false;
        // Keys are ignored during a slide so that the positions in offsets stay in step.
        if (state == 1) {
            return false;
        }
        switch (MainCanvas.mapKeyToAction(k)) {
            case Canvas.UP:
                // A press against the running direction cancels the roll and snaps back to the
                // current selectedIndex with dragOffset 0.
                if (direction == 1) {
                    step = -1;
                    dragOffset = 0;
                    stepCount = 0;
                    direction = 0;
                    ((TextWidget)items.elementAt(selectedIndex)).setFocused(true);
                    resetState();
                    repaint(false);
                } else {
                    // Each press queues one more row; a press during a running roll only adds
                    // distance and leaves the timer alone.
                    stepCount += itemHeight;
                    if (2 != state) {
                        ((TextWidget)items.elementAt(selectedIndex)).setFocused(false);
                        if (step < 0) {
                            step = 0;
                        }
                        direction = 2;
                        setState(2, 100);
                    }
                }
                // Hides the label overlay until the next resetState decides again.
                atEdge = true;
                ret = true;
                repaint(true);
                break;
            case Canvas.LEFT:
                showArrow = true;
                leftward = false;
                repaint(true);
                break;
            case Canvas.DOWN:
                if (direction == 2) {
                    step = -1;
                    dragOffset = 0;
                    stepCount = 0;
                    direction = 0;
                    ((TextWidget)items.elementAt(selectedIndex)).setFocused(true);
                    resetState();
                    repaint(false);
                } else {
                    stepCount += itemHeight;
                    if (2 != state) {
                        ((TextWidget)items.elementAt(selectedIndex)).setFocused(false);
                        if (step < 0) {
                            step = 0;
                        }
                        direction = 1;
                        setState(2, 100);
                    }
                }
                atEdge = true;
                ret = true;
                repaint(true);
                break;
            case Canvas.FIRE:
                if (state == 2) {
                    return false;
                }
                // The key press goes to the selected item's onSoftKey, and the matching release
                // reaches onSelectKey in handleKeyUp.
                ret = ((TextWidget)items.elementAt(selectedIndex)).onSoftKey(k);
                repaint(true);
                break;
            default:
                break;
        }
        return ret; 
    }

    public final boolean handleKeyUp(int k)
    {
        boolean ret = false;
        // Releases are ignored during any motion.
        if (state == 2 || state == 1) {
            return false;
        }
        switch (MainCanvas.mapKeyToAction(k)) {
            case Canvas.LEFT:
                if (!enabled) {
                    // A disabled bar slides in; an enabled one turns the release into a RIGHT key
                    // press for the canvas.
                    beginTransition(true);
                    showArrow = false;
                } else {
                    MainCanvas.simulateKeyPress(MainCanvas.mapActionToKey(Canvas.RIGHT));
                    showArrow = false;
                }
                break;
            case Canvas.FIRE:
                ret = ((TextWidget)items.elementAt(selectedIndex)).onSelectKey(k);
                break;
            default:
                break;
        }
        return ret; 
    }

    public final boolean paintTree(Graphics g, boolean refresh)
    {
        // Draws only when asked or when marked dirty, and returns whether it drew.
        if (refresh || needsRepaint) {
            refresh = true;
            Image img;
            if (null != backgroundImage) {
                img = getImage(backgroundImage);
                if (null != img) {
                    if (null != clipBounds) {
                        g.drawImage(img, x + offsetX + clipBounds[0], y + offsetY + clipBounds[1], Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(img, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            // The right-edge indicator is two thin lines with the arrow, or a 3-pixel bar plus a
            // line without it.
            if (showArrow) {
                g.setColor(0xcccccc);
                g.drawLine(x + offsetX + (super.width + 1), y + offsetY + itemOffsetY + 4, x + offsetX + (super.width + 1), y + offsetY + itemOffsetY + itemHeight - 4);
                g.setColor(0x999999);
                g.drawLine(x + offsetX + (super.width + 2), y + offsetY + itemOffsetY + 4, x + offsetX + (super.width + 2), y + offsetY + itemOffsetY + itemHeight - 4);
            } else {
                g.setColor(0xcccccc);
                g.fillRect(x + offsetX + (super.width + 1), y + offsetY + itemOffsetY + 4, 3, itemHeight - 8);
                g.setColor(0x999999);
                g.drawLine(x + offsetX + (super.width + 4), y + offsetY + itemOffsetY + 4, x + offsetX + (super.width + 4), y + offsetY + itemOffsetY + itemHeight - 4);
            }
            // First pass: from the row below the selection downwards until past the clip bottom;
            // for example itemHeight 20, itemOffsetY 30, clip y 0, height 100 and dragOffset 0
            // draw at 50, 70 and 90.
            int i = selectedIndex + 1;
            if (i >= itemCount) {
                i = 0;
            }
            int px = x + offsetX + itemOffsetX;
            int py = itemOffsetY + dragOffset;
            int target = y + offsetY + clipBounds[1] + clipBounds[3];
            int drawY = py + y + offsetY + itemHeight;
            int py2 = itemOffsetY + y + offsetY;
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.setClip(x + offsetX + clipBounds[0], y + offsetY + clipBounds[1], clipBounds[2], clipBounds[3]);
            while (drawY < target) {
                items.elementAt(i);
                ((TextWidget)items.elementAt(i)).setPosition(px, drawY);
                ((TextWidget)items.elementAt(i)).paint(g, false);
                drawY += itemHeight;
                ++i;
                i = i < itemCount ? i : 0;
            }

            // Second pass: from the selected item upwards until above the clip top; with the same
            // numbers it draws at 30, 10 and -10.
            drawY = py + y + offsetY;
            target = y + offsetY + clipBounds[1] - itemHeight;
            i = selectedIndex;
            while (drawY > target) {
                ((TextWidget)items.elementAt(i)).setPosition(px, drawY);
                ((TextWidget)items.elementAt(i)).paint(g, false);
                drawY -= itemHeight;
                i = i > 0 ? i - 1 : itemCount-1;
            }

            // Third pass: the item above and the selected item are drawn again with paint(g,
            // true), clipped to the selection row, so only the part inside that band looks
            // hasFocus while rolling.
            drawY = py + y + offsetY - itemHeight;
            target = itemOffsetY + y + offsetY + itemHeight;
            i = selectedIndex > 0 ? selectedIndex - 1 : itemCount - 1;
            g.setClip(x + offsetX, py2+1, clipW, itemHeight-1);
            while (drawY < target) {
                ((TextWidget)items.elementAt(i)).setPosition(px, drawY);
                ((TextWidget)items.elementAt(i)).paint(g, true);
                drawY += itemHeight;
                ++i;
                if (i == itemCount) {
                    i = 0;
                }
            }
            // The caller's clip is restored before the overlay and frame, which draw outside the
            // item area.
            g.setClip(clipX, clipY, clipW, clipH);

            // item overlay
            if (true == pending && false == atEdge && null != overlayImage) {
                int cx = x + offsetX + this.width + 10;
                int cy = py2 + itemHeight / 2;
                img = getImage(overlayImage);
                if (null != img) {
                    g.drawImage(img, cx, cy, Graphics.VCENTER | Graphics.LEFT);
                    String s = ((Widget)items.elementAt(selectedIndex)).label; 
                    if (null != s) {
                        font.drawString(g, s, cx + labelOffset, cy, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
            }
            // The frame is drawn last so it covers the item edges.
            if (null != frameImage) {
                img = getImage(frameImage);
                if (null != img) {
                    g.drawImage(img, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
       
            // A small yellow mark at the top of the indicator shows the bar is enabled.
            if (enabled) {
                g.setColor(0xfcf300);
                g.drawRect(x + offsetX + (super.width + 1), y + offsetY + itemOffsetY, 1, 1);
                g.setColor(0xffff00);
                g.drawRect(x + offsetX + (super.width + 2), y + offsetY + itemOffsetY, 0, 0);
            }
        }
        // Cleared even when nothing was drawn.
        needsRepaint = false;
        return refresh;
    }
}
