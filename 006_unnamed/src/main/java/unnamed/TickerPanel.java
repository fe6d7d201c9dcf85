/*
 * A news ticker that slides each stored message up into view, pauses, and scrolls it left before
 * fetching the next one. It can also blink a short label such as "Live!" or "Network!" in
 * alternating colours. Messages live in a fixed 10-slot array that setAttribute fills from "TX"
 * values, newest last. A single state machine, step, runs it all: each call rescheduled itself
 * through TimerManager with the next delay, and the constructor makes the first call. setLive and
 * setNetwork push the blink states 5 and 6, keeping the interrupted state in savedState so the
 * scroll can resume after the blinking.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TickerPanel extends GridPanel {
    private int capacity = 10;
    /**
     * Slots are never null: the constructor, clearMessages and pushMessage always store a
     * StringSlice, and empty slices count as unused.
     */
    public StringSlice[] messages = new StringSlice[capacity];

    public StringSlice currentMessage = new StringSlice("");
    public int messageWidth = 0;
    public int scrolledDistance = 0;
    /**
     * Starts at -1 so the first nextMessage call reads slot 0.
     */
    public int messageIndex = -1;
    public BitmapFont font = MovieCanvas.styleWhite;

    private String label;
    private int altColor;
    private int scrollSpeed;
    private int slideSpeed;
    private int tickerOffset;
    private int animState;
    /**
     * True while a blink was requested and not yet cleared. It decides whether the blink may end
     * after three phases or must run to five.
     */
    private boolean overridden;
    private int savedState;

    public int textX;
    public int textY;
    public int phaseCount;

    public TickerPanel() {
        backgroundColor = 0;
        animState = 0;
        savedState = animState;
        overridden = false;
        label = "Live!";
        textColor = 0x2200;
        altColor = 0x1100;
        scrollSpeed = 1;
        slideSpeed = 1;
        tickerOffset = 15;
        for (int i = 0; i < capacity; i++) {
            messages[i] = new StringSlice("");
        }
        step();
    }

    /**
     * Ignored while another override is active or a blink is already running. Otherwise it saves
     * the current state and starts blinking from state 6.
     */
    public final void setLive() {
        if (overridden) {
            return;
        }
        if (animState == 5 || animState == 6) {
            return;
        }
        label = "Live!";
        textColor = 0x4400;
        altColor = 0x2200;
        overridden = true;
        savedState = animState;
        animState = 6;
        phaseCount = 0;
    }

    /**
     * Always takes over, even during another override. savedState is kept from the first override
     * so the ticker returns to the state it had before any blinking.
     */
    public final void setNetwork() {
        if (!overridden) {
            savedState = animState;
        }
        label = "Network!";
        textColor = 0x880000;
        altColor = 0x440000;
        overridden = true;
        animState = 6;
        phaseCount = 0;
    }

    /**
     * After more than two phases the saved state returns at once. Otherwise step's state 5 ends
     * the blink once phaseCount passes 2.
     */
    public final void clearOverride() {
        if (!overridden) {
            return;
        }
        overridden = false;
        if (phaseCount > 2) {
            animState = savedState;
            phaseCount = 0;
        }
    }

    public final void onKeyEvent(int key) {
        step();
    }

    public final void setAttribute(String name, String value) {
        if (name.equals("FTT")) {
            clearMessages();
            return;
        }
        if (name.equals("TX")) {
            pushMessage(value);
            return;
        }
        if (name.equals("NUTT")) {
            label = value;
            return;
        }
        if (name.equals("FRMC")) {
            textColor = Integer.parseInt(value);
            altColor = ColorUtil.darken(textColor);
            return;
        }
        if (name.equals("FNTNM")) {
            BitmapFont fnt = MovieCanvas.styleByName(value);
            if (null != fnt) {
                font = fnt;
            }
            return;
        }
        if (name.equals("TKRSPX")) {
            scrollSpeed = Integer.parseInt(value);
            return;
        }
        if (name.equals("TKRSPY")) {
            slideSpeed = Integer.parseInt(value);
            return;
        }
        if (name.equals("TKRHOFF")) {
            tickerOffset = Integer.parseInt(value);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Shifts every message one slot toward index 0, dropping the oldest, and puts the new message
     * in the last slot.
     */
    private void pushMessage(String msg) {
        for (int i = 0; i < messages.length - 1; i++) {
            messages[i] = messages[i + 1];
        }
        messages[messages.length - 1] = new StringSlice(msg);
    }

    private void clearMessages() {
        for (int i = 0; i < messages.length; i++) {
            messages[i] = new StringSlice("");
        }
    }

    /**
     * Skips empty slots by recursing to the next index. Past the last slot it returns one empty
     * message and resets the index to -1, so each full cycle ends with a blank pass.
     */
    private StringSlice nextMessage() {
        try {
            messageIndex++;
            if (messageIndex >= capacity) {
                messageIndex = -1;
                return new StringSlice("");
            } else if (!messages[messageIndex].isEmpty()) {
                return messages[messageIndex];
            } else {
                return nextMessage();
            }
        } catch (Exception ex) {
            return new StringSlice("");
        }
    }

    /**
     * A panel whose left edge is at or left of 0 is not scrolled: the state goes back to 0 and
     * retries in 500 ms. Otherwise the next message starts tickerOffset pixels in from the left
     * edge, with textY at the bottom edge, and scrolling begins in 10 ms.
     */
    private int beginScroll() {
        if (0 >= offsetX + parentX) {
            animState = 0;
            return 500;
        } else {
            currentMessage = nextMessage();
            messageWidth = font.measureWidth(currentMessage.asString());
            textX = offsetX + parentX + tickerOffset;
            textY = offsetY + parentY + height;
            scrolledDistance = 0;
            return 10;
        }
    }

    // States 0-4 slide a message in and scroll it across; 5 and 6 blink the label.
    private void step() {
        int delay = 1000;
        switch (animState) {
            case 0:
                animState = 1;
                delay = beginScroll();
                break;
            case 1:
                textY -= slideSpeed;
                // The slide stops once the text is vertically centred, and textY is snapped to
                // that spot. With height 20 and lineHeight 10, the text starts at top+20 and stops
                // at top+5, which takes 15 steps at slideSpeed 1.
                if (textY <= offsetY + parentY + height / 2 - font.lineHeight / 2) {
                    animState = 2;
                    textY = offsetY + parentY + height / 2 - font.lineHeight / 2;
                }
                delay = 160;
                break;
            case 2:
                animState = 3;
                delay = 1000;
                break;
            case 3:
                textX -= scrollSpeed;
                scrolledDistance += scrollSpeed;
                // The scroll ends once the text has moved past its own width plus both margins.
                // With messageWidth 100 and tickerOffset 15 that happens after 131 px.
                if (scrolledDistance > messageWidth + 2 * tickerOffset) {
                    animState = 4;
                    delay = 80;
                } else {
                    delay = 160;
                }
                break;
            case 4:
                animState = 0;
                delay = 20;
                break;
            case 5:
                animState = 6;
                delay = 400;
                // phaseCount rises once per colour pair, every 800 ms. The blink ends after more
                // than two pairs if not overridden, or after more than four in any case, and then
                // restores savedState.
                phaseCount++;
                if (phaseCount > 2 && false == overridden || phaseCount > 4) {
                    overridden = false;
                    animState = savedState;
                    phaseCount = 0;
                }
                break;
            case 6:
                animState = 5;
                delay = 400;
                break;
        }
        // The timer is scheduled with the new state and the chosen delay.
        TimerManager.schedule(this, animState, delay, true);
        invalidate(false);
    }

    public final void paintSelf(Graphics g) {
        final int tickerX = offsetX + parentX + 3;
        final int tickerY = offsetY + parentY + 2;
        final int tickerW = width - 6;
        final int tickerH = height - 4;
        final int rightEdge = offsetX + parentX + width;
        final int bottomEdge = offsetY + parentY + height;

        // While blinking, state 5 fills with textColor and state 6 with altColor, with the label
        // centred on top.
        if (animState == 5 || animState == 6) {
            if (animState == 5) {
                g.setColor(textColor);
                g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
            } else {
                g.setColor(altColor);
                g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
            }
            font.drawString(g, label, offsetX + parentX + width / 2, offsetY + parentY + height / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0x666666);
            // Grey lines along the right and bottom edges, drawn in both modes.
            g.drawLine(rightEdge, bottomEdge - height, rightEdge, bottomEdge);
            g.drawLine(rightEdge - width, bottomEdge, rightEdge, bottomEdge);
            needsRedraw = false;

        } else {
            g.setColor(backgroundColor);
            g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipH = g.getClipHeight();
            int oldClipW = g.getClipWidth();
            // The message is clipped to an area inset 3 px at the sides and 2 px at the top and
            // bottom, so sliding and scrolling text stays inside the frame. The old clip is
            // restored afterwards.
            g.setClip(tickerX, tickerY, tickerW, tickerH);
            font.drawString(g, currentMessage.asString(), textX, textY, Graphics.TOP | Graphics.LEFT);
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
            g.setColor(0x666666);
            g.drawLine(rightEdge, bottomEdge - height, rightEdge, bottomEdge);
            g.drawLine(rightEdge - width, bottomEdge, rightEdge, bottomEdge);
            needsRedraw = false;
        }
    }
}
