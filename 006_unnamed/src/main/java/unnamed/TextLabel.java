/*
 * A text widget that draws a single string, anchored by alignment flags, and scrolls it sideways
 * as a timed marquee while focused if layout reports a positive textWidth. The string is stored in
 * the inherited buyProductName field. layoutText derives the wrapped text and textWidth from it,
 * and paintSelf reruns layoutText whenever textReady has been cleared. animate is a three-state
 * loop (0, 3, 4) that reschedules itself through TimerManager; setFocused starts it and
 * unschedules it. On release, a FIRE press can hand a clip URL and title to VideoPlayer before
 * navigating to the inherited url.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends UrlCommandItem {
    /**
     * Line produced by wrapLine. It is drawn while unfocused, whereas the focused branch draws the
     * full string.
     */
    private String text = "";
    private int textWidth = 0;
    /**
     * The first font named by FNTNM, used when unfocused. altFont holds any later one and is used
     * when focused.
     */
    private BitmapFont font;
    private BitmapFont altFont;
    private String clipUrl;
    private String clipTitle;
    private int animState = 0;
    public int frameCount = 0;
    public int animX = 0;
    public boolean textReady = false;

    public TextLabel() {
        textWidth = 0;
    }

    /**
     * Recomputes textWidth and the wrapped text, falling back to MovieCanvas.styleWhite when no
     * font is set. A non-zero state holds a saved copy of flags and is restored first, so repeated
     * layouts do not pile up the extra flag added below.
     */
    private void layoutText() {
        if (null == super.buyProductName) {
            return;
        }
        if (state != 0) {
            flags = state;
            state = 0;
        }
        BitmapFont fnt = MovieCanvas.styleWhite;
        if (font != null) {
            fnt = font;
        }
        if (fnt == null) {
            return;
        }
        if (width > 0) {
            fnt.measureWidth(super.buyProductName);
            textWidth = fnt.remainingWidth(super.buyProductName, width);
            // With the vertical-centre bit (2) set and a positive textWidth, the current flags are
            // saved in state before addFlags(1) is called. The next layout restores them.
            if (textWidth > 0 && (flags & 2) > 0) {
                state = flags;
                addFlags(1);
            }
            text = fnt.wrapLine(super.buyProductName, width);
        } else {
            text = super.buyProductName;
        }
        textReady = true;
    }

    public final void setText(String value) {
        super.buyProductName = value;
        layoutText();
    }

    public final String getLabelText() {
        return super.buyProductName;
    }

    /**
     * Does nothing and returns false for a non-selectable label. When a grid cell is selected,
     * focus is forwarded to that child. Otherwise a focus change starts the marquee from state 0
     * or unschedules the timer, and a repeat focus while already focused advances the marquee one
     * step.
     */
    public final boolean setFocused(boolean focus) {
        boolean handled = false;
        if (selectable) {
            layoutText();
            if (selectedCol >= 0 && selectedRow >= 0) {
                FocusableWidget item = getItem(selectedRow, selectedCol);
                if (null != item) {
                    item.setFocused(focus);
                }
            } else {
                if (focused != focus) {
                    focused = focus;
                    if (textWidth > 0) {
                        if (true == focus) {
                            animState = 0;
                            animate();
                        } else {
                            TimerManager.unschedule(this);
                        }
                    }
                } else if (focused && textWidth > 0 && true == focus) {
                    animate();
                }
                handled = true;
            }
            invalidate(false);
        }
        return handled;
    }

    public final void onKeyEvent(int key) {
        animate();
    }

    /**
     * State 0 sets animX to the left edge plus padding and waits 1 s. State 3 moves left 1 px
     * every 200 ms until more than textWidth + 10 frames have passed. State 4 waits 1 s and
     * returns to 0. With textWidth 30 this means 41 steps, or about 8.2 s of scrolling.
     */
    private void animate() {
        int delay = 1000;
        switch (animState) {
            case 0:
                animState = 3;
                animX = offsetX + super.parentX + padding;
                frameCount = 0;
                delay = 1000;
                break;
            case 3:
                animX--;
                frameCount++;
                if (frameCount > textWidth + 10) {
                    animState = 4;
                }
                delay = 200;
                break;
            case 4:
                animState = 0;
                delay = 1000;
                break;
        }
        // The invalidate(true) path is taken when the current look paints no fill of its own,
        // because paintSelf skips fillRect for a negative colour.
        if (borderColor < 0 && focused || backgroundColor < 0 && !focused) {
            invalidate(true);
        } else {
            invalidate(false);
        }
        TimerManager.schedule(this, animState, delay, false);
    }

    public final void setAttribute(String name, String value) {
        if (name.equals("TX")) {
            super.buyProductName = value;
            this.textReady = false;
            return;
        }
        if (name.equals("F")) {
            // Only the exact value "F" makes the label unfocusable. Any other value makes it
            // selectable.
            selectable = !value.equals("F");
            return;
        }
        if (name.equals("FNTNM")) {
            BitmapFont fnt = MovieCanvas.styleByName(value);
            this.textReady = false;
            if (null != fnt) {
                // The first font found goes to font and later ones to altFont. A name that
                // MovieCanvas.styleByName does not resolve is ignored.
                if (null == font) {
                    font = fnt;
                } else {
                    altFont = fnt;
                }
            }
            return;
        }
        if (name.equals("PURL")) {
            clipUrl = value;
            return;
        }
        if (name.equals("TMT")) {
            clipTitle = value;
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * After clearing, the next FNTNM fills font again instead of altFont.
     */
    public final void resetFonts() {
        font = null;
        altFont = null;
    }

    public final boolean onFire(int key) {
        if (!selectable) {
            return true;
        }
        return true;
    }

    public final boolean onFireRelease(int key) {
        if (!selectable) {
            return true;
        }
        // Both url and clipUrl must be set for the clip hand-off. Otherwise the release is handled
        // by the superclass.
        if (url != null && this.clipUrl != null) {
            VideoPlayer.setClipUrl(this.clipUrl);
            if (clipTitle != null) {
                VideoPlayer.setClipTitle(clipTitle);
            }
            MovieCanvas.navigateTo(url);
        } else {
            super.onFireRelease(key);
        }
        invalidate(false);
        return true;
    }

    public final void paintSelf(Graphics g) {
        if (!textReady) {
            layoutText();
        }
        int drawX = offsetX + super.parentX;
        int drawY = offsetY + super.parentY;
        // Horizontal bits 4, 1 and 8 and vertical bits 0x10, 2 and 0x20 match the MIDP Graphics
        // anchors LEFT, HCENTER, RIGHT, TOP, VCENTER and BOTTOM. The offsets chosen here agree
        // with the anchor passed on to drawString. While scrolling, animX replaces the horizontal
        // position.
        if (focused && textWidth > 0) {
            drawX = animX;
        } else if (0 < (flags & 4)) {
            drawX += padding;
        } else if (0 < (flags & 1)) {
            drawX += width / 2;
        } else if (0 < (flags & 8)) {
            drawX += width - padding;
        }
        if (0 < (flags & 0x10)) {
            drawY += padding;
        } else if (0 < (flags & 2)) {
            drawY += height / 2;
        } else if (0 < (flags & 0x20)) {
            drawY += height - padding;
        }
        if (focused && selectable) {
            if (borderColor >= 0) {
                g.setColor(borderColor);
                g.fillRect(offsetX + super.parentX, offsetY + super.parentY, width, height);
            }
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipW = g.getClipWidth();
            int oldClipH = g.getClipHeight();
            // The clip is narrowed only while scrolling, so the moving text stays inside the
            // label, and the previous clip is restored afterwards.
            if (textWidth > 0) {
                g.setClip(offsetX + super.parentX, offsetY + super.parentY, width, height);
            }
            if (super.buyProductName != null) {
                if (null != altFont) {
                    altFont.drawString(g, super.buyProductName, drawX, drawY, flags);
                } else {
                    MovieCanvas.styleYellow.drawString(g, super.buyProductName, drawX, drawY, flags);
                }
            }
            if (textWidth > 0) {
                g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
            }
            if (selected) {
                paintBorderInColor(g, textColor);
            }
        } else {
            if (backgroundColor >= 0) {
                g.setColor(backgroundColor);
                g.fillRect(offsetX + super.parentX, offsetY + super.parentY, width, height);
            }
            if (super.buyProductName != null) {
                if (null != font) {
                    font.drawString(g, text, drawX, drawY, flags);
                } else {
                    MovieCanvas.styleWhite.drawString(g, text, drawX, drawY, flags);
                }
            }
            if (selected) {
                paintBorderInColor(g, -1);
            }
        }
        needsRedraw = false;
    }

    /**
     * A zero height is derived as twice the padding plus one line. For example, padding 2 and
     * lineHeight 12 give 16.
     */
    public final void onLayout() {
        if (height == 0) {
            height = 2 * padding;
            if (font != null) {
                height += font.lineHeight;
            } else {
                height += MovieCanvas.styleWhite.lineHeight;
            }
        }
        this.textReady = false;
    }
}
