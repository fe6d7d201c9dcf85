/*
 * A vertical, wrapping reel of ReelItems that slides in and out sideways and scrolls one item per
 * key press, all driven by timer calls into update. A small state machine decides which step runs:
 * idle, sliding, scrolling, or waiting to show the hint. scheduleState moves between these states,
 * and each step reschedules itself until its travel is used up; resetAnim then returns to idle and
 * queues the hint. Key handlers only adjust travel and direction and start timers. paintTree draws
 * the reel from currentIndex and scrollOffset inside the TX margin clip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NavBar extends GridPanel {
    /**
     * Progress of the running animation: the step index while sliding, pixels travelled while
     * scrolling, and -1 when idle, which is what canFocus tests.
     */
    private int animIndex;
    /**
     * Travel target for animIndex: the number of slide steps, or the total pixels queued by scroll
     * keys.
     */
    private int animLength;
    /**
     * Four per-step slide distances that add up to the bar width, built by initLayout.
     */
    private int[] offsets;
    private boolean initialized;
    public boolean enabled;
    private boolean showHint;
    /**
     * Set whenever the bar moves or its left edge is off screen; the hint is drawn only while it
     * is false.
     */
    private boolean offscreen;
    private BitmapFont hintFont;
    /**
     * Widget that receives focus once the slide-out started by transferFocusFrom ends.
     */
    private FocusableWidget pendingTarget;
    // true while sliding in, false while sliding out
    private boolean forward;
    private String overlayImage;
    private String backgroundImage;
    private String hintImage;
    /**
     * listX and listY place the items inside the bar; the row at listY is the highlighted
     * selection row.
     */
    private int listX;
    private int listY;
    /**
     * Left, top, width and height of the item clip, relative to the bar origin, from the TX
     * attribute; paintTree needs them.
     */
    private int[] margins;
    /**
     * Scroll direction: 2 after UP, 1 after DOWN, 0 when not scrolling.
     */
    private int direction;
    /**
     * Pixel shift of the reel during a scroll; reset to 0 when the scroll ends.
     */
    private int scrollOffset;
    private int itemWidth;
    private int itemHeight;
    /**
     * Kept equal to the size of items by appendItem, and used to wrap indexes around.
     */
    private int itemCount;
    private int currentIndex;
    private int hintOffset;
    // 0 = idle, 1 = sliding, 2 = scrolling, 3 = waiting to show the hint
    private int state;
    private Vector items;

    public NavBar() {
        Widget.loaded = true;
        this.items = new Vector();
        this.currentIndex = 0;
        this.itemWidth = 0;
        this.direction = 0;
        this.initialized = false;
        this.showHint = false;
        this.offscreen = true;
        this.animIndex = 0;
        this.enabled = true;
        this.forward = true;
        // The bar starts sliding in at once; animIndex is 0, so canFocus stays false until that
        // slide finishes.
        scheduleState(1, 100);
    }

    public final void addItem(FocusableWidget item) {
        appendItem(item);
    }

    private void appendItem(FocusableWidget item) {
        this.items.addElement(item);
        this.itemCount++;
    }

    /**
     * Images are taken in order: overlay, background, then hint, with later calls replacing the
     * hint.
     */
    public final void setLabel(String _image) {
        if (null == this.overlayImage) {
            this.overlayImage = _image;
        } else if (null == this.backgroundImage) {
            this.backgroundImage = _image;
        } else {
            this.hintImage = _image;
        }
    }

    public final boolean acceptsMode(int gameAction) {
        if (gameAction == FocusableWidget.navigationMode) {
            return true;
        }
        return false;
    }

    /**
     * Focus can move only while no slide or scroll is running.
     */
    public final boolean canFocus() {
        if (this.animIndex < 0) {
            return true;
        }
        return false;
    }

    /**
     * Unfocuses the current item and starts the slide-out; the target gets focus from
     * stepAnimation when the slide-out ends, not here.
     */
    public final boolean transferFocusFrom(FocusableWidget to) {
        boolean result = false;
        if (canFocus() && to.canFocus()) {
            this.pendingTarget = to;
            if (this.itemCount > 0) {
                ((ReelItem) this.items.elementAt(this.currentIndex)).setFocused(false);
            }
            setFocused(false);
            result = true;
        }
        return result;
    }

    /**
     * An open interstitial is closed first, even when the hand-off itself is refused.
     */
    public final boolean transferFocusTo(FocusableWidget item) {
        if (MovieCanvas.interstitial) {
            MovieCanvas.closeAndReset();
        }
        boolean result = false;
        if (canFocus() && item.canFocus()) {
            setFocused(true);
            item.setFocused(false);
            result = true;
        }
        return result;
    }

    public final boolean isInteractive() {
        return this.enabled;
    }

    /**
     * Ignored while an animation runs; sliding in re-enables the bar before the first step.
     */
    private void startAnim(boolean direction) {
        if (this.animIndex < 0) {
            this.animIndex = 0;
            if (direction) {
                this.enabled = true;
            }
            this.forward = direction;
            scheduleState(1, 100);
        }
    }

    /**
     * enabled serves as the focus flag, so asking for the current value returns false; gaining
     * focus only repaints, while losing it starts the slide-out.
     */
    public final boolean setFocused(boolean isFocused) {
        if (this.enabled == isFocused) {
            return false;
        }
        if (isFocused) {
            this.forward = true;
            invalidate(true);
        } else {
            startAnim(false);
        }
        return true;
    }

    /**
     * Runs once and takes its sizes from the first item, so at least one item must be added first.
     * The loop runs once and gives offsets[0] and offsets[3] one pixel each; the rest of the width
     * is split between the middle steps, with the odd pixel going to offsets[2]. For a width of
     * 101 the steps are 1, 49, 50 and 1, which add up to 101.
     */
    private void initLayout() {
        if (this.itemWidth == 0) {
            this.initialized = true;
            this.itemWidth = ((ReelItem) this.items.elementAt(0)).width;
            this.itemHeight = ((ReelItem) this.items.elementAt(0)).height;
            int a = 7;
            int b = 3;
            int sum = 0;
            int temp = 1;
            int count = 1;
            this.offsets = new int[4];
            for (int i = 0; i < count; i++) {
                this.offsets[i] = temp;
                this.offsets[(4 - i) - 1] = temp;
                sum += temp + temp;
                temp = (a + b) / 10;
                int t = a;
                a += b;
                b = t;
            }
            int leftover = (super.width - sum) / 2;
            this.offsets[1] = leftover;
            this.offsets[2] = ((super.width - sum) % 2) + leftover;
        }
    }

    public final void onKeyEvent(int timeout) {
        // Acts only when the argument equals the current state, so a call carrying an older
        // state's number is ignored.
        if (timeout == this.state || 0 == this.state) {
            switch (this.state) {
                case 0:
                    return;

                case 1:
                    this.offscreen = true;

                    if (!this.initialized) {
                        initLayout();
                    }

                    // A slide always takes the four offsets steps.
                    this.animLength = offsets.length;
                    stepAnimation();
                    this.showHint = false;
                    return;
                case 2:
                    this.offscreen = true;

                    scrollStep();
                    this.showHint = false;
                    return;
                case 3:
                    idleTick();
            }
        }
    }

    /**
     * A new state is accepted only from idle, from the same state or from the hint wait, so a
     * slide and a scroll never interrupt each other; a refused request is dropped.
     */
    private void scheduleState(int state, int after) {
        if (0 == this.state || state == this.state || 3 == this.state) {
            this.state = state;
            TimerManager.schedule(this, state, after, true);
        }
    }

    /**
     * Returns to idle and queues the hint wait with a delay of 500; the hint is allowed only if
     * the bar's left edge is on screen.
     */
    private void resetAnim() {
        this.state = 0;
        this.animIndex = -1;
        this.animLength = 0;
        this.direction = 0;

        if (0 > (this.offsetX + super.parentX)) {
            this.offscreen = true;
        } else {
            this.offscreen = false;
        }
        scheduleState(3, 500);
    }

    private void stepAnimation() {
        // An overshoot past the resting x of 0 is clamped and ends the slide.
        if (this.offsetX > 0) {
            this.offsetX = 0;
            resetAnim();
            invalidate(false);
            return;
        }

        if (this.animIndex >= 0) {
            // Sliding out moves left by each offset, rescheduling with a delay of 240; after the
            // last step the bar is disabled and the pending target gets focus.
            if (false == this.forward) {
                if (this.animIndex < this.animLength) {
                    setOffset(this.offsetX - this.offsets[this.animIndex], this.offsetY);
                    this.animIndex++;
                    scheduleState(1, 240);
                } else {
                    resetAnim();
                    this.animIndex = -1;
                    this.enabled = false;
                    if (null != this.pendingTarget) {
                        this.pendingTarget.setFocused(true);
                        this.pendingTarget = null;
                    }
                }
                invalidate(true);
                return;

            } else if (this.animIndex < this.animLength) {
                // Sliding in moves right by the same steps, so a bar placed at -101 reaches 0
                // after moving 1, 49, 50 and 1, and then the current item is refocused.
                setOffset(this.offsetX + this.offsets[this.animIndex], this.offsetY);
                this.animIndex++;
                scheduleState(1, 240);
            } else {
                resetAnim();
                this.animIndex = -1;
                if (this.itemCount > 0) {
                    ((ReelItem) this.items.elementAt(this.currentIndex)).setFocused(true);
                }
            }
            invalidate(true);
            return;
        }
    }

    /**
     * Each tick, rescheduled with a delay of 100, moves the reel 6 pixels and steps currentIndex
     * with wrap-around whenever the shift passes one item height. The last partial step moves the
     * index once more and resets the shift, so each press lands exactly one item over. With
     * itemHeight 20, the ticks reach 6, 12 and 18 pixels, then the final step adds 2 and moves the
     * index.
     */
    private void scrollStep() {
        if (this.animIndex >= 0) {
            if (this.animIndex < this.animLength - 6) {
                if (this.direction == 2) {
                    this.scrollOffset += 6;
                    if (this.scrollOffset > this.itemHeight) {
                        this.scrollOffset -= this.itemHeight;
                        this.currentIndex--;
                        if (this.currentIndex < 0) {
                            this.currentIndex += this.itemCount;
                        }
                    }
                } else {
                    this.scrollOffset -= 6;
                    if (this.scrollOffset < (-this.itemHeight)) {
                        this.scrollOffset += this.itemHeight;
                        this.currentIndex++;
                        if (this.currentIndex >= this.itemCount) {
                            this.currentIndex = 0;
                        }
                    }
                }
                scheduleState(2, 100);
                this.animIndex += 6;
                invalidate(false);
                return;
            }

            int steps = this.animLength - this.animIndex;
            if (this.direction == 2) {
                this.scrollOffset += steps;
                this.currentIndex--;
                if (this.currentIndex < 0) {
                    this.currentIndex += this.itemCount;
                }
            } else {
                this.scrollOffset -= steps;
                this.currentIndex++;
                if (this.currentIndex >= this.itemCount) {
                    this.currentIndex = 0;
                }
            }
            this.animIndex = -1;
            this.scrollOffset = 0;
            resetAnim();
            ((ReelItem) this.items.elementAt(this.currentIndex)).setFocused(true);
            invalidate(false);
        }
    }

    private void idleTick() {
        // The hint appears only when the bar rests on screen.
        if (false == this.offscreen) {
            this.showHint = true;
            invalidate(false);
        }
    }

    public final void setAttribute(String key, String value) {
        int comma;
        // L takes "xNN,xMM", so "x10,x4" sets listX 10 and listY 4; a part without the leading x
        // leaves its field unchanged.
        if (key.equals("L")) {

            if ((comma = value.indexOf(",")) >= 0) {
                String x = value.substring(0, comma);
                if (x.charAt(0) == 'x') {
                    x = x.substring(1);
                    this.listX = Integer.parseInt(x);
                }

                x = value.substring(comma + 1);
                if (x.charAt(0) == 'x') {
                    x = x.substring(1);
                    this.listY = Integer.parseInt(x);
                }
            }
        } else {
            // TX takes four comma-separated, x-prefixed numbers for the margins, such as
            // "x2,x3,x40,x60".
            if (key.equals("TX")) {

                int last = -1;

                this.margins = new int[4];

                for (int i = 0; i < 3; i++) {
                    if ((comma = value.indexOf(",", last + 1)) >= 0) {
                        String x = value.substring(last + 1, comma);
                        if (x.charAt(0) == 'x') {
                            x = x.substring(1);
                            this.margins[i] = Integer.parseInt(x);
                        }

                    }

                    last = comma;
                }

                String x = value.substring(last + 1);
                if (x.charAt(0) == 'x') {
                    x = x.substring(1);
                    this.margins[3] = Integer.parseInt(x);
                }

                return;
            }

            if (key.equals("FNTNM")) {
                this.hintFont = MovieCanvas.styleByName(value);
            } else if (key.equals("S")) {

                // S takes "a,b", where a becomes the horizontal gap between the hint image and the
                // title.
                if ((comma = value.indexOf(",")) >= 0) {
                    this.hintOffset = Integer.parseInt(value.substring(0, comma));
                    // the vertical offset is parsed but not used
                    Integer.parseInt(value.substring(comma + 1));
                }

            }
        }
    }

    public final boolean handleKey(int keyCode) {
        int gameAction;
        boolean consumed = false;

        // ignore keys while sliding in or out
        if (this.state == 1) {
            return consumed;
        }

        switch ((gameAction = MovieCanvas.gameActionFor(keyCode))) {

            // UP during a downward scroll stops it at once and snaps back to the current item.
            // Otherwise it adds one item height of travel and starts an upward scroll if none is
            // running, so repeated presses lengthen the scroll.
            case Canvas.UP:
                if (this.direction == 1) {
                    this.animIndex = -1;
                    this.scrollOffset = 0;
                    this.animLength = 0;
                    this.direction = 0;
                    ((ReelItem) this.items.elementAt(this.currentIndex)).setFocused(true);
                    resetAnim();
                    invalidate(false);
                } else {
                    this.animLength +=  this.itemHeight;
                    if (2 != this.state) {
                        ((ReelItem) this.items.elementAt(this.currentIndex)).setFocused(false);
                        if (this.animIndex < 0) {
                            this.animIndex = 0;
                        }
                        this.direction = 2;
                        scheduleState(2, 100);
                    }
                }
                // Hides the hint until the movement ends in resetAnim.
                offscreen = true;
                consumed = true;
                invalidate(true);
                break;

            case Canvas.DOWN:
                // Mirror of UP with the directions swapped.
                if (this.direction == 2) {
                    this.animIndex = -1;
                    this.scrollOffset = 0;
                    this.animLength = 0;
                    this.direction = 0;
                    ((ReelItem) this.items.elementAt(this.currentIndex)).setFocused(true);
                    resetAnim();
                    invalidate(false);
                } else {
                    this.animLength +=  this.itemHeight;
                    if (2 != this.state) {
                        ((ReelItem) this.items.elementAt(this.currentIndex)).setFocused(false);
                        if (this.animIndex < 0) {
                            this.animIndex = 0;
                        }
                        this.direction = 1;
                        scheduleState(2, 100);
                    }
                }
                offscreen = true;
                consumed = true;
                invalidate(true);
                break;

            case Canvas.LEFT:
                // Marks the direction as outward and repaints without consuming the key.
                this.forward = false;
                invalidate(true);
                break;

            case Canvas.FIRE:
                // Fire is ignored mid-scroll; otherwise the press goes to the current item.
                if (this.state == 2) {
                    return consumed;
                }
                consumed = ((ReelItem) this.items.elementAt(this.currentIndex)).onFire(keyCode);
                invalidate(true);
                break;

            default:
                consumed = false;
                break;

        }
        return consumed;
    }

    public final boolean handleKeyRelease(int keyCode) {
        boolean consumed = false;

        // Releases are ignored during a slide or a scroll.
        if (this.state == 2 || this.state == 1) {
            return false;
        }

        switch (MovieCanvas.gameActionFor(keyCode)) {
            case Canvas.LEFT:
                // A slid-out bar slides back in, while an active one forwards the key from
                // keyCodeFor(5) to the canvas; LEFT is never reported as consumed.
                if (!this.enabled) {
                    startAnim(true);
                    break;
                } else {
                    MovieCanvas.dispatchKey(MovieCanvas.keyCodeFor(5));
                    break;
                }

            case Canvas.FIRE:
                consumed = ((ReelItem) this.items.elementAt(this.currentIndex)).onFireRelease(keyCode);
                break;

            default:
                break;
        }

        return consumed;
    }

    public final boolean paintTree(Graphics g, boolean invalidated) {
        // Draws the background, then the items in three passes, then the hint and overlay, and
        // returns whether anything was painted.
        if (invalidated || this.needsRedraw) {
            invalidated = true;
            if (null != this.backgroundImage) {
                Image image = getImage(this.backgroundImage);
                if (null != image) {
                    if (null != this.margins) {
                        g.drawImage(image, this.offsetX + this.parentX + this.margins[0], this.offsetY + this.parentY + this.margins[1], Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(image, this.offsetX + this.parentX, this.offsetY + this.parentY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            // Items below the current one start one row under the shifted position and wrap around
            // the list until the bottom of the margin clip.
            int nextIndex = this.currentIndex + 1;
            if (nextIndex >= this.itemCount) {
                nextIndex = 0;
            }
            int itemX = this.offsetX + this.parentX + this.listX;
            int scrolledY = this.listY + this.scrollOffset;
            int listBottom = this.offsetY + this.parentY + this.margins[1] + this.margins[3];
            int belowY = scrolledY + this.offsetY + this.parentY + this.itemHeight;
            int listTop = this.listY + this.offsetY + this.parentY;
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(this.offsetX + this.parentX + this.margins[0], this.offsetY + this.parentY + this.margins[1], this.margins[2], this.margins[3]);
            // items below the current one
            while (belowY < listBottom) {
                ((ReelItem) this.items.elementAt(nextIndex)).setPosition(itemX, belowY);
                ((ReelItem) this.items.elementAt(nextIndex)).paint(g, false);
                belowY += this.itemHeight;
                nextIndex++;
                nextIndex = nextIndex < this.itemCount ? nextIndex : 0;
            }
            // the current item and the ones above it
            int aboveY = scrolledY + this.offsetY + this.parentY;
            // The current item and those above it are drawn upward until a row would lie wholly
            // above the clip top.
            int aboveLimit = this.offsetY + this.parentY + this.margins[1] - this.itemHeight;
            int aboveIndex = this.currentIndex;
            while (aboveY > aboveLimit) {
                ((ReelItem) this.items.elementAt(aboveIndex)).setPosition(itemX, aboveY);
                ((ReelItem) this.items.elementAt(aboveIndex)).paint(g, false);
                aboveY -= this.itemHeight;
                aboveIndex = aboveIndex > 0 ? aboveIndex - 1 : this.itemCount - 1;
            }
            // the selection row, drawn highlighted inside its own clip
            int rowY = scrolledY + this.offsetY + this.parentY - this.itemHeight;
            int rowEnd = listTop + this.itemHeight;
            int rowIndex = this.currentIndex > 0 ? this.currentIndex - 1 : this.itemCount - 1;
            // A clip one pixel inside the selection row keeps the selected images within that row,
            // drawn over the normal ones.
            g.setClip(this.offsetX + this.parentX, listTop + 1, clipWidth, this.itemHeight - 1);
            while (rowY < rowEnd) {
                ((ReelItem) this.items.elementAt(rowIndex)).setPosition(itemX, rowY);
                ((ReelItem) this.items.elementAt(rowIndex)).paint(g, true);
                rowY += this.itemHeight;
                rowIndex++;
                if (rowIndex == this.itemCount) {
                    rowIndex = 0;
                }
            }
            // Restores the caller's clip before the hint and overlay.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            if (true == this.showHint && false == this.offscreen && null != this.hintImage) {
                // The hint sits 10 pixels right of the bar and is vertically centered on the
                // selection row, with the current item's title after it.
                int hintX = this.offsetX + this.parentX + this.width + 10;
                int hintY = listTop + this.itemHeight / 2;
                Image image = getImage(this.hintImage);
                if (null != image) {
                    g.drawImage(image, hintX, hintY, Graphics.VCENTER | Graphics.LEFT);
                    String title = ((Widget) this.items.elementAt(this.currentIndex)).title;
                    if (null != title) {
                        this.hintFont.drawString(g, title, hintX + this.hintOffset, hintY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
            // The overlay is drawn last, over everything else.
            if (null != this.overlayImage) {
                Image image = getImage(this.overlayImage);
                if (null != image) {
                    g.drawImage(image, this.offsetX + this.parentX, this.offsetY + this.parentY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        this.needsRedraw = false;
        return invalidated;
    }
}
