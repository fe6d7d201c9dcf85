/*
 * Draws a two-team football scoreboard. A left zone and a right zone each show a team colour,
 * icon, name and focus outline. A centre column holds the clock and quarter, a framed "Ball On:"
 * area, scores for larger fonts, and a down-and-distance line at the bottom. Values arrive as
 * name/value pairs through setAttribute and as icon names through setLabel, and are only read when
 * painting. paintSelf runs computeLayout whenever laidOut is false, and the constructor, a font
 * change and setOffset all clear that flag; handleKey moves selectedIndex between the two zones,
 * and onFireRelease opens the URL tied to the selected zone.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DownDisplay extends Component {
    /**
     * Filled in call order by setLabel; secondIcon is drawn in the left zone and firstIcon in the
     * right zone.
     */
    public String firstIcon = null;
    public String secondIcon = null;
    /**
     * Third and later setLabel names overwrite this; it is drawn next to the ball position only
     * when one of the sideFlags tests passes.
     */
    public String possessionIcon = null;
    public String down = "";
    public String ballOn = "";
    public String yardsToGo = "";
    /**
     * onFireRelease uses primaryUrl when selectedIndex is 0 and secondaryUrl otherwise; either may
     * stay null, and then fire does nothing.
     */
    public String secondaryUrl = null;
    public String primaryUrl = null;
    /**
     * Absolute x of the right and left third boundaries, including parentX and offsetX, so they go
     * stale when the offset moves and must be recomputed.
     */
    public int rightZoneX = 0;
    public int leftZoneX = 0;
    /**
     * Half of a third of the width, so adding it to a zone's left edge gives that zone's
     * horizontal centre, e.g. width 240 gives 40.
     */
    public int iconOffset = 0;
    /**
     * Absolute y at which team names are vertically centred: half a huge-font line plus padding
     * above the bottom edge.
     */
    public int textY = 0;
    
    /**
     * Height of the dark clock row at the top of the centre column: one line of the current font
     * plus padding above and below.
     */
    public int rowHeight = 0;
    /**
     * 0 selects the left zone and 1 the right zone; handleKey only ever sets these two values.
     */
    public int selectedIndex = 0;
    public int leftColor = 0x00;
    public int rightColor = 0x00;
    /**
     * Width of the text "33" in the current font, so each score box is sized for two digits.
     */
    public int boxWidth = 0;
    
    public DownDisplay() {
        super();
        // Starts unlaid so the first paint runs computeLayout before any zone coordinate is used.
        laidOut = false;
    }
    
    /**
     * Names match exactly and are case-sensitive; unknown names are ignored. Text values are
     * stored as given, while colour values are parsed at once.
     */
    public final void setAttribute(String name, String value) {
        int i;
        if (name.equals("AWAY")) {
            setTeamName(value, (byte)1);
            return;
        }
        if (name.equals("HOME")) {
            setTeamName(value, (byte)0);
            return;
        }
        if (name.equals("Q")) {
            quarter = value;
            return;
        } else if (name.equals("TIME")) {
            timeRemaining = value;
            return;
        } else if (name.equals("BO")) {
            ballOn = value;
            return;
        } else if (name.equals("DOWN")) {
            down = value;
            return;
        } else if (name.equals("TOGO")) {
            yardsToGo = value;
            return;
        } else if (name.equals("ACOL")) {
            // colours come either as decimal or with a "0x" hex prefix
            if ((i = value.indexOf("0x")) < 0) {
                leftColor = Integer.parseInt(value);
            } else {
                // Anything before "0x" is skipped: "0xFF0000" parses "FF0000" as hex to 16711680,
                // while "255" has no prefix and reads as decimal 255. A malformed value throws
                // NumberFormatException to the caller.
                leftColor = Integer.parseInt(value.substring(i + 2), 16);
            }
        } else if (name.equals("HCOL")) {
            if ((i = value.indexOf("0x")) < 0) {
                rightColor = Integer.parseInt(value);
            }
            else {
                rightColor = Integer.parseInt(value.substring(i + 2), 16);
            }
        } else if (name.equals("UR")) {
            // The first UR value becomes primaryUrl and every later one overwrites secondaryUrl,
            // so with three UR values the third one wins.
            if (primaryUrl == null) {
                primaryUrl = value;
            } else {
                secondaryUrl = value;
            }
        } else if (name.equals("FNTNM")) {
            font = MovieCanvas.styleByName(value);
            // A new font changes rowHeight, boxWidth and text sizes, so the cached layout is
            // dropped and rebuilt on the next paint.
            laidOut = false;
        }
    }
    
    /**
     * Slots fill in order: the first name goes to firstIcon, the second to secondIcon, and any
     * further name replaces possessionIcon.
     */
    public final void setLabel(String name) {
        if (null == firstIcon) {
            firstIcon = name;
        } else if (secondIcon == null) {
            secondIcon = name;
        } else {
            possessionIcon = name;
        }
    }
    
    /**
     * Paints left zone, right zone, clock row, framed ball area, optional score row and bottom
     * line in that order, so later fills cover earlier ones where they overlap.
     */
    public final void paintSelf(Graphics g) {
        final Image firstImage = this.getImage(firstIcon);
        final Image secondImage = this.getImage(secondIcon);
        final Image possessionImage = this.getImage(possessionIcon);
        // Layout must run before the first coordinate below is computed, since leftZoneX,
        // rowHeight and textY all come from it.
        if (!this.laidOut) {
            this.computeLayout();
        }
        g.setColor(0);
        g.fillRect(offsetX + parentX, offsetY + parentY, width, height);
        g.setColor(leftColor);
        g.fillRect(offsetX + parentX, offsetY + parentY, leftZoneX, height / 2);
        g.setColor(ColorUtil.darken(leftColor));
        // The bottom half's height is height - height / 2, so odd heights are fully covered:
        // height 41 gives a top of 20 rows and a bottom of 21.
        g.fillRect(offsetX + parentX, parentY + offsetY + height / 2, leftZoneX, height - height / 2);
        if (secondImage != null) {
            // An icon taller than half the zone is hung from the top edge plus padding; a smaller
            // one is centred at a quarter of the height, the middle of the top half.
            if (secondImage.getHeight() > height / 2) {
                g.drawImage(secondImage, iconOffset + parentX + offsetX, parentY + offsetY + padding, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(secondImage, iconOffset + parentX + offsetX, parentY + offsetY + height / 4, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        // The small font pairs with a large name and any other font with a huge name, keeping team
        // names bigger than the centre text.
        if (font == MovieCanvas.styleSmallWhite) {
            MovieCanvas.styleLargeWhite.drawString(g, teamLabels[1], iconOffset + parentX + offsetX, textY, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            MovieCanvas.styleHugeWhite.drawString(g, teamLabels[1], iconOffset + parentX + offsetX, textY, Graphics.VCENTER | Graphics.HCENTER);
        }
        // The outline turns yellow only when this component has focus and the left zone is
        // selected; otherwise it is grey.
        if (focused && selectedIndex == 0) {
            g.setColor(0xBBBB00);
        } else {
            g.setColor(0x999999);
        }
        g.drawRect(offsetX + parentX, offsetY + parentY, leftZoneX - 1, height - 1);
        g.setColor(rightColor);
        g.fillRect(rightZoneX, offsetY + parentY, width / 3, height / 2);
        g.setColor(ColorUtil.darken(rightColor));
        g.fillRect(rightZoneX, parentY + offsetY + height / 2, width / 3, height - height / 2);
        if (firstImage != null) {
            g.drawImage(firstImage, rightZoneX + iconOffset, parentY + offsetY + padding, Graphics.TOP | Graphics.HCENTER);
        }
        if (font == MovieCanvas.styleSmallWhite) {
            MovieCanvas.styleLargeWhite.drawString(g, teamLabels[0], rightZoneX + iconOffset, textY, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            MovieCanvas.styleHugeWhite.drawString(g, teamLabels[0], rightZoneX + iconOffset, textY, Graphics.VCENTER | Graphics.HCENTER);
        }
        if (focused && selectedIndex == 1) {
            g.setColor(0xBBBB00);
        } else {
            g.setColor(0x999999);
        }
        g.drawRect(rightZoneX, offsetY + parentY, leftZoneX - 1, height - 1);
        // Horizontal centre of the whole component, used for every centred line in the middle
        // column.
        final int centerX = offsetX + parentX + width / 2;
        int y = parentY + offsetY;
        g.setColor(0x404040);
        g.fillRect(leftZoneX + 1, y, rightZoneX - leftZoneX - 1, rowHeight);
        g.setColor(0xFFFFFF);
        if (font == MovieCanvas.styleSmallWhite) {
            // With the small font, time and quarter share one line, and the quarter is left out
            // when it is empty or a single space.
            if (quarter.length() > 0 && !quarter.equals(" ")) {
                font.drawString(g, timeRemaining + " " + quarter, centerX, y + padding, Graphics.TOP | Graphics.HCENTER);
            } else {
                font.drawString(g, timeRemaining, centerX, y + padding, Graphics.TOP | Graphics.HCENTER);
            }
            y += rowHeight + padding;
        } else {
            // Other fonts put the time on the first line and the quarter in yellow below it; y
            // then moves past both lines.
            font.drawString(g, timeRemaining, centerX, y + padding, Graphics.TOP | Graphics.HCENTER);
            int add = rowHeight + padding;
            MovieCanvas.styleYellow.drawString(g, quarter, centerX, y + add, Graphics.TOP | Graphics.HCENTER);
            y += add + (MovieCanvas.styleYellow.lineHeight + padding);
        }
        // Rows left from y to the component's bottom edge, minus one so the red frame's lower edge
        // stays inside the component.
        int length = height - (y - offsetY - parentY) - 1;
        g.setColor(0x404040);
        // The ball area is inset 2 * padding from each zone edge, and its dark header is one text
        // line plus padding tall.
        g.fillRect(leftZoneX + 2 * padding, y, rightZoneX - leftZoneX - 4 * padding, font.lineHeight + padding);
        g.setColor(0xFF0000);
        g.drawRect(leftZoneX + 2 * padding, y, rightZoneX - leftZoneX - 4 * padding, length);
        font.drawString(g, "Ball On:", centerX, y + padding, Graphics.TOP | Graphics.HCENTER);
        // The advance uses styleWhite's line height whatever the current font is.
        y += MovieCanvas.styleWhite.lineHeight + 3 * padding;
        // With the small font, the ball position is centred on y + padding and the possession icon
        // sits against the right inner edge if the sideFlags[0] test passes, else the left.
        // sideFlags[0] is tested first, so the right side wins when both pass.
        if (font == MovieCanvas.styleSmallWhite && possessionImage != null) {
            font.drawString(g, ballOn, centerX, y + padding, Graphics.VCENTER | Graphics.HCENTER);
            if ((sideFlags[0] & 5) != 0x0) {
                g.drawImage(possessionImage, rightZoneX - 2 * padding, y + padding, Graphics.VCENTER | Graphics.RIGHT);
            }
            else if ((sideFlags[1] & 5) != 0x0) {
                g.drawImage(possessionImage, leftZoneX + 2 * padding, y + padding, Graphics.VCENTER | Graphics.LEFT);
            }
        } else {
            font.drawString(g, ballOn, centerX, y + padding, Graphics.TOP | Graphics.HCENTER);
        }
        int lineY;
        // Y of the red divider under the ball position; the larger fonts get an extra padding of
        // space.
        if (font == MovieCanvas.styleSmallWhite) {
            lineY = y + MovieCanvas.styleWhite.lineHeight;
        } else {
            lineY = y + (MovieCanvas.styleWhite.lineHeight + padding);
        }
        g.setColor(0xFF0000);
        g.drawLine(leftZoneX + 2 * padding, lineY, rightZoneX - 2 * padding, lineY);
        // With styleWhite, the possession icon goes under the divider, and lineY moves past it so
        // the score row below does not overlap the icon.
        if (font == MovieCanvas.styleWhite && possessionImage != null) {
            if ((sideFlags[0] & 5) != 0x0) {
                g.drawImage(possessionImage, rightZoneX - 2 * padding, lineY + padding, Graphics.TOP | Graphics.RIGHT);
            }
            else if ((sideFlags[1] & 5) != 0x0) {
                g.drawImage(possessionImage, leftZoneX + 2 * padding, lineY + padding, Graphics.TOP | Graphics.LEFT);
            }
            lineY += possessionImage.getHeight() + 3 * padding;
        }
        // The score row appears for every font except the small one: scores[1] sits in a
        // left-coloured box, scores[0] in a right-coloured box, and "TOL" is in the middle.
        if (font != MovieCanvas.styleSmallWhite) {
            g.setColor(leftColor);
            g.fillRect(leftZoneX + 3 * padding, lineY - padding, boxWidth, font.lineHeight + padding);
            g.setColor(0x999999);
            g.drawRect(leftZoneX + 3 * padding, lineY - padding, boxWidth, font.lineHeight + padding);
            g.setColor(rightColor);
            g.fillRect(rightZoneX - 3 * padding - boxWidth, lineY - padding, boxWidth, font.lineHeight + padding);
            g.setColor(0x999999);
            g.drawRect(rightZoneX - 3 * padding - boxWidth, lineY - padding, boxWidth, font.lineHeight + padding);
            font.drawString(g, Integer.toString(scores[1]), leftZoneX + 5 * padding, lineY, Graphics.TOP | Graphics.LEFT);
            font.drawString(g, "TOL", centerX, lineY, Graphics.TOP | Graphics.HCENTER);
            font.drawString(g, Integer.toString(scores[0]), rightZoneX - 4 * padding, lineY, Graphics.TOP | Graphics.RIGHT);
        }
        // The bottom line is down + suffix + " and " + yardsToGo, e.g. down "3" and yardsToGo "7"
        // give "3" + suffix + " and 7"; with styleWhite it is lifted by padding from the bottom
        // edge.
        if (font == MovieCanvas.styleWhite) {
            font.drawString(g, down + ColorUtil.ordinalSuffix(down) + " and " + yardsToGo, centerX, offsetY + parentY + height - padding, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            font.drawString(g, down + ColorUtil.ordinalSuffix(down) + " and " + yardsToGo, centerX, offsetY + parentY + height, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // Clearing the flag tells the owner that this component's current state has been painted.
        this.needsRedraw = false;
    }
    
    /**
     * Example: width 240 with parentX and offsetX both 0 gives leftZoneX 80, rightZoneX 160 and
     * iconOffset 40. padding is fixed at 2, so rowHeight is lineHeight + 4. A missing font falls
     * back to styleWhite.
     */
    public final void computeLayout() {
        if (font == null) {
            font = MovieCanvas.styleWhite;
        }
        padding = 2;
        rightZoneX = width - width / 3 + parentX + offsetX;
        leftZoneX = width / 3 + parentX + offsetX;
        rowHeight = font.lineHeight + 2 * padding;
        iconOffset = width / 6;
        boxWidth = font.measureWidth("33");
        textY = offsetY + parentY + height - MovieCanvas.styleHugeWhite.lineHeight / 2 - padding;
        this.laidOut = true;
    }
    
    /**
     * The key code is ignored, and the event is always reported as consumed even when the chosen
     * URL is null and nothing happens.
     */
    public final boolean onFireRelease(int n) {
        if (selectedIndex == 0) {
            if (null != primaryUrl) {
                MovieCanvas.navigateTo(primaryUrl);
            }
        } else if (null != secondaryUrl) {
            MovieCanvas.navigateTo(secondaryUrl);
        }
        return true;
    }
    
    /**
     * RIGHT from the left zone or LEFT from the right zone moves the selection, requests a redraw
     * and consumes the key. RIGHT when already right, or LEFT when already left, returns false so
     * the container can move focus on. Any other key goes to the superclass.
     */
    public final boolean handleKey(int i) {
        boolean b = false;
        switch (MovieCanvas.gameActionFor(i)) {
            case Canvas.RIGHT: {
                if (selectedIndex == 0) {
                    selectedIndex = 1;
                    needsRedraw = true;
                    return true;
                }
                break;
            }
            case Canvas.LEFT: {
                if (selectedIndex == 1) {
                    selectedIndex = 0;
                    needsRedraw = true;
                    return true;
                }
                break;
            }
            default: {
                b = super.handleKey(i);
                break;
            }
        }
        return b;
    }
    
    /**
     * The arguments are passed straight to the superclass; layout is invalidated because the zone
     * positions include the offset.
     */
    public final void setOffset(int width, int height) {
        super.setOffset(width, height);
        this.laidOut = false;
    }
}
