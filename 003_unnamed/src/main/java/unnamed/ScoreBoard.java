/*
 * Draws a score board in one rectangle: a team panel in each outer third, and a center column with
 * clock, quarter, ball position, timeouts and down-and-distance. onCommand and setValue store
 * values, and layout turns the current bounds and text style into cached coordinates. paint calls
 * layout whenever laidOut is false, which FNTNM and setOffset cause. Left and right keys move
 * selectedSide between the panels, and the select key opens the URL for that side.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Score board widget that displays team scores, logos, game clock, quarter,
 * down and distance, timeouts, and flags indicators.
 *
 * Attributes:
 *   AWAY, HOME — team rows
 *   Q          — quarter text
 *   TIME       — game clock text
 *   BO         — ball on text
 *   DOWN       — down number
 *   TOGO       — yards to go
 *   UR         — URLs opened when a side is selected (first one, then second one)
 *   ACOL, HCOL — colors, decimal or hex with a 0x prefix
 *   FNTNM      — text style name
 */
public final class ScoreBoard extends Component {
    /**
     * setValue fills these in order: the first path is the left logo, the second the right logo,
     * the third the ball icon.
     */
    public String awayIconPath = null;
    public String homeIconPath = null;
    public String ballIconPath = null;

    /**
     * rightBarX and leftBarWidth are absolute x positions with the offset included: the left edge
     * of the right panel and the right edge of the left panel. For an origin of 0 and width 240
     * they are 160 and 80.
     */
    public int rightBarX;
    public int leftBarWidth;
    public int rowHeight;
    /**
     * Also chooses which URL onSelectKey opens: 0 uses awayUrl, 1 uses homeUrl.
     */
    public int selectedSide = 0; // 0 = away, 1 = home
    public int awayColor = 0;
    public int homeColor = 0;
    public int iconOffsetX;
    public int boxWidth;
    public int iconY;
    public String ballOn = "", down = "", toGo = "";
    public String homeUrl = null, awayUrl = null;

    public ScoreBoard() {
        laidOut = false;
    }

    /**
     * AWAY passes index 1 and HOME index 0 to parseTeam. paint draws the index-1 score and
     * timeouts in the left panel and index 0 in the right. Unmatched names are ignored.
     */
    public final void onCommand(String name, String value) {
        if (name.equals("AWAY")) {
            parseTeam(value, (byte) 1);
            return;
        }
        if (name.equals("HOME")) {
            parseTeam(value, (byte) 0);
            return;
        }
        if (name.equals("Q")) {
            quarter = value;
            return;
        }
        if (name.equals("TIME")) {
            clock = value;
            return;
        }
        if (name.equals("BO")) {
            ballOn = value;
            return;
        }
        if (name.equals("DOWN")) {
            down = value;
            return;
        }
        if (name.equals("TOGO")) {
            toGo = value;
            return;
        }
        if (name.equals("ACOL")) {
            // A value containing 0x is read as hex from after the prefix, so 0xFF0000 gives
            // 16711680 and any text before the prefix is skipped; otherwise it is decimal. Bad
            // input throws NumberFormatException to the caller.
            int idx;
            if ((idx = value.indexOf("0x")) < 0) {
                awayColor = Integer.parseInt(value);
            } else {
                awayColor = Integer.parseInt(value.substring(idx + 2), 16);
            }
            return;
        }
        if (name.equals("HCOL")) {
            int idx;
            if ((idx = value.indexOf("0x")) < 0) {
                homeColor = Integer.parseInt(value);
            } else {
                homeColor = Integer.parseInt(value.substring(idx + 2), 16);
            }
            return;
        }
        if (name.equals("UR")) {
            // The first UR value goes to awayUrl; every later one overwrites homeUrl.
            if (awayUrl == null) {
                awayUrl = value;
                return;
            } else {
                homeUrl = value;
                return;
            }
        }
        if (name.equals("FNTNM")) {
            style = MainCanvas.styleByName(value);
            // Row heights depend on the style, so layout must run again.
            laidOut = false;
        }
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
        // Icons are looked up on every paint, so a path set later is used without relayout.
        javax.microedition.lcdui.Image awayLogo = getImage(awayIconPath);
        javax.microedition.lcdui.Image homeLogo = getImage(homeIconPath);
        javax.microedition.lcdui.Image ballImg = getImage(ballIconPath);

        if (!laidOut) {
            layout();
        }
        // Fills the whole bounds black first, so the gaps around the center boxes stay black.
        g.setColor(0x000000);
        g.fillRect(x + offsetX, y + offsetY, width, height);
        g.setColor(awayColor);
        // Each team panel is a third of the width, its top half in the team color and its bottom
        // half darkened. With height 31 the halves are 15 and 16 rows.
        g.fillRect(x + offsetX, y + offsetY, (width / 3), height / 2);
        g.setColor(TextFormat.darkenColor(awayColor));
        g.fillRect(x + offsetX, y + offsetY + (height / 2), (width / 3), height - (height / 2));
        if (awayLogo != null) {
            // A logo taller than half the panel is top-aligned at spacing; a smaller one is
            // centered on the top half, at a quarter of the height.
            if (awayLogo.getHeight() > (height / 2)) {
                g.drawImage(awayLogo, ((x + offsetX) + iconOffsetX), ((y + offsetY) + spacing), Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(awayLogo, ((x + offsetX) + iconOffsetX), (y + offsetY) + (height / 4), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // The small white style pairs with the large score font; any other style uses the huge
        // one.
        if (style == MainCanvas.F_SMALLWHITE) {
            MainCanvas.F_LARGEWHITE.draw(g, scores[1], (((x + offsetX) + iconOffsetX)), iconY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            MainCanvas.F_HUGEWHITE.draw(g, scores[1], (((x + offsetX) + iconOffsetX)), iconY, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Only the selected panel of a focused board gets the yellow border; the others are grey.
        if ((!hasFocus) || selectedSide != 0) {
            g.setColor(0x999999);
        } else {
            g.setColor(0xBBBB00);
        }
        g.drawRect(x + offsetX, y + offsetY, (width / 3) - 1, height - 1);
        g.setColor(homeColor);
        g.fillRect(rightBarX, (y + offsetY), (width / 3), (height / 2));
        g.setColor(TextFormat.darkenColor(homeColor));
        g.fillRect(rightBarX, (y + offsetY) + (height / 2), (width / 3), height - (height / 2));
        if (homeLogo != null) {
            g.drawImage(homeLogo, (rightBarX + iconOffsetX), ((y + offsetY) + spacing), Graphics.TOP | Graphics.HCENTER);
        }
        if (style == MainCanvas.F_SMALLWHITE) {
            MainCanvas.F_LARGEWHITE.draw(g, scores[0], ((rightBarX + iconOffsetX)), iconY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            MainCanvas.F_HUGEWHITE.draw(g, scores[0], ((rightBarX + iconOffsetX)), iconY, Graphics.HCENTER | Graphics.VCENTER);
        }
        if ((!hasFocus) || selectedSide != 1) {
            g.setColor(0x999999);
        } else {
            g.setColor(0xBBBB00);
        }
        g.drawRect(rightBarX, y + offsetY, (width / 3) - 1, height - 1);
        int rowY, afterFirstRowY;
        rowY = (y + offsetY);
        g.setColor(0x404040);
        // The clock strip spans the gap between the panels, from leftBarWidth + 1 to rightBarX.
        g.fillRect(leftBarWidth + 1, rowY, rightBarX - leftBarWidth - 1, rowHeight);
        g.setColor(0xFFFFFF);
        int centerX = (x + offsetX) + (width / 2);
        // The small style puts clock and quarter on one line, dropping the quarter when it is
        // empty or a single space. Other styles give the quarter its own yellow row, so
        // afterFirstRowY ends lower.
        if (style == MainCanvas.F_SMALLWHITE) {
            if (quarter.length() <= 0 || quarter.equals(" ")) {
                style.draw(g, clock, centerX, rowY + spacing, Graphics.TOP | Graphics.HCENTER);
            } else {
                style.draw(g, clock + " " + quarter, centerX, rowY + spacing, Graphics.TOP | Graphics.HCENTER);
            }
            afterFirstRowY = rowY + rowHeight + spacing;
        } else {
            style.draw(g, clock, centerX, rowY + spacing, Graphics.TOP | Graphics.HCENTER);
            afterFirstRowY = rowY + rowHeight + spacing;
            MainCanvas.F_YELLOW.draw(g, quarter, centerX, afterFirstRowY, Graphics.TOP | Graphics.HCENTER);
            afterFirstRowY += MainCanvas.F_YELLOW.height + spacing;
        }
        // Height left from afterFirstRowY to the bottom edge, less one so the outline stays
        // inside. The grey fill covers only the first text line of that box.
        int blackBoxHeight = height - (afterFirstRowY - y - offsetY) - 1;
        g.setColor(0x404040);
        g.fillRect(leftBarWidth + (spacing * 2), afterFirstRowY, rightBarX - leftBarWidth - (spacing * 4), style.height + spacing);
        g.setColor(0xFF0000);
        g.drawRect(leftBarWidth + (spacing * 2), afterFirstRowY, rightBarX - leftBarWidth - (spacing * 4), blackBoxHeight);
        style.draw(g, "Ball On:", centerX, afterFirstRowY + spacing, Graphics.TOP | Graphics.HCENTER);
        // Uses F_WHITE's height whatever the current style.
        int ballTextY = afterFirstRowY + (MainCanvas.F_WHITE.height + (spacing * 3));
        if (style == MainCanvas.F_SMALLWHITE && ballImg != null) {
            style.draw(g, ballOn, centerX, ballTextY + spacing, Graphics.HCENTER | Graphics.VCENTER);
            // When flags[0] has bit 1 or 4 set, the ball icon goes at the right side of the center
            // column; otherwise flags[1] puts it at the left, and neither leaves no icon. In the
            // small style it sits on the ball-on line, F_WHITE draws it under the red divider, and
            // any other style draws none.
            if ((flags[0] & 5) != 0) {
                g.drawImage(ballImg, rightBarX - (spacing * 2), ballTextY + spacing, Graphics.RIGHT | Graphics.VCENTER);
            } else if ((flags[1] & 5) != 0) {
                g.drawImage(ballImg, leftBarWidth + (spacing * 2), ballTextY + spacing, Graphics.LEFT | Graphics.VCENTER);
            }
        } else {
            style.draw(g, ballOn, centerX, ballTextY + spacing, Graphics.TOP | Graphics.HCENTER);
        }
        int propNextY;
        if (style == MainCanvas.F_SMALLWHITE) {
            propNextY = ballTextY + MainCanvas.F_WHITE.height;
        } else {
            propNextY = ballTextY + MainCanvas.F_WHITE.height + spacing;
        }
        g.setColor(0xFF0000);
        g.drawLine(leftBarWidth + (spacing * 2), propNextY, rightBarX - (spacing * 2), propNextY);
        if (style == MainCanvas.F_WHITE) {
            if (ballImg != null) {
                if ((flags[0] & 5) != 0) {
                    g.drawImage(ballImg, rightBarX - (spacing * 2), propNextY + spacing, Graphics.TOP | Graphics.RIGHT);
                } else if ((flags[1] & 5) != 0) {
                    g.drawImage(ballImg, leftBarWidth + (spacing * 2), propNextY + spacing, Graphics.TOP | Graphics.LEFT);
                }
                // The timeouts row moves down by the icon's height plus three spacings.
                propNextY = propNextY + ballImg.getHeight() + (spacing * 3);
            }
        }
        // Timeout boxes are left out in the small style. Each box is as wide as "33" and filled
        // with its team color.
        if (style != MainCanvas.F_SMALLWHITE) {
            g.setColor(awayColor);
            g.fillRect(leftBarWidth + (spacing * 3), propNextY - spacing, boxWidth, style.height + spacing);
            g.setColor(0x999999);
            g.drawRect(leftBarWidth + (spacing * 3), propNextY - spacing, boxWidth, style.height + spacing);
            g.setColor(homeColor);
            g.fillRect(rightBarX - (spacing * 3) - boxWidth, propNextY - spacing, boxWidth, style.height + spacing);
            g.setColor(0x999999);
            g.drawRect(rightBarX - (spacing * 3) - boxWidth, propNextY - spacing, boxWidth, style.height + spacing);
            style.draw(g, Integer.toString(timeouts[1]), leftBarWidth + (spacing * 5), propNextY, Graphics.TOP | Graphics.LEFT);
            style.draw(g, "TOL", centerX, propNextY, Graphics.TOP | Graphics.HCENTER);
            style.draw(g, Integer.toString(timeouts[0]), rightBarX - (spacing * 4), propNextY, Graphics.TOP | Graphics.RIGHT);
        }
        if (style == MainCanvas.F_WHITE) {
            // down must parse as an integer, since ordinalSuffix calls Integer.parseInt; with down
            // "3" and toGo "7" the line reads "3rd and 7". F_WHITE lifts the line by spacing from
            // the bottom edge.
            style.draw(g, down + (TextFormat.ordinalSuffix(down)) + " and " + toGo, centerX, y + offsetY + height - spacing, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            style.draw(g, down + (TextFormat.ordinalSuffix(down)) + " and " + toGo, centerX, y + offsetY + height, Graphics.BOTTOM | Graphics.HCENTER);
        }
        needsRepaint = false;
    }

    /**
     * Successive calls fill the left logo, right logo and ball icon paths; once all three are set,
     * further calls replace the ball icon.
     */
    public final void setValue(String path) {
        if (null == awayIconPath) {
            awayIconPath = path;
            return;
        }
        if (homeIconPath == null) {
            homeIconPath = path;
            return;
        }
        ballIconPath = path;
    }

    /**
     * Caches geometry from the current bounds, offset and style; a null style becomes F_WHITE.
     * With origin 0, width 240 and a style height of 12 this gives leftBarWidth 80, rightBarX 160,
     * rowHeight 16 and iconOffsetX 40.
     */
    public final void layout() {
        if (style == null) {
            style = MainCanvas.F_WHITE;
        }
        spacing = 2;
        rightBarX = (x + offsetX) + width - (width / 3);
        leftBarWidth = (x + offsetX) + (width / 3);
        rowHeight = style.height + (spacing * 2);
        iconOffsetX = (width / 3) / 2;
        boxWidth = style.stringWidth("33");
        // Centers the score text half a huge-font height plus spacing above the bottom edge.
        iconY = (y + offsetY) + height - ((MainCanvas.F_HUGEWHITE.height / 2)) - spacing;
        laidOut = true;
    }

    /**
     * Returns true even when the selected side has no URL, so the key is always consumed.
     */
    public final boolean onSelectKey(int key) {
        if (selectedSide == 0) {
            if (null != awayUrl) {
                MainCanvas.loadUrl(awayUrl);
            }
        } else if (null != homeUrl) {
            MainCanvas.loadUrl(homeUrl);
        }
        return true;
    }

    public final boolean handleKey(int key) {
        boolean k;
        switch (MainCanvas.mapKeyToAction(key)) {
            // LEFT and RIGHT are consumed only when they change the side; otherwise false is
            // returned without passing the key to super.
            case Canvas.LEFT:
                if (selectedSide == 1) {
                    selectedSide = 0;
                    needsRepaint = true;
                    return true;
                }
                k = false;
                break;
            case Canvas.RIGHT:
                if (selectedSide == 0) {
                    selectedSide = 1;
                    needsRepaint = true;
                    return true;
                }
                k = false;
                break;
            default:
                // All other keys go to the inherited handling.
                k = super.handleKey(key);
                break;
        }
        return k;
    }

    public final void setOffset(int offR, int offC) {
        super.setOffset(offR, offC);
        // Coordinates cached by layout include the offset, so they must be recomputed.
        laidOut = false;
    }
}
