package unnamed;

/**
 * Score board widget that displays team scores, logos, game clock, quarter,
 * down and distance, timeouts, and possession indicators.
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
    public String awayIconPath = null;
    public String homeIconPath = null;
    public String ballIconPath = null;

    public int rightBarX;
    public int leftBarWidth;
    public int rowHeight;
    public int selectedSide = 0; // 0 = away, 1 = home
    public int awayColor = 0;
    public int homeColor = 0;
    public int iconOffsetX;
    public int boxWidth;
    public int iconY;
    public String ballOn = "", down = "", toGo = "";
    public String urlText2 = null, urlText1 = null;

    public ScoreBoard() {
        laidOut = false;
    }

    public final void setAttribute(String name, String value) {
        if (name.equals("AWAY")) {
            setSide(value, (byte) 1);
            return;
        }
        if (name.equals("HOME")) {
            setSide(value, (byte) 0);
            return;
        }
        if (name.equals("Q")) {
            quarter = value;
            return;
        }
        if (name.equals("TIME")) {
            gameTime = value;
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
            if (urlText1 == null) {
                urlText1 = value;
                return;
            } else {
                urlText2 = value;
                return;
            }
        }
        if (name.equals("FNTNM")) {
            textStyle = MainCanvas.styleByName(value);
            laidOut = false;
        }
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
        javax.microedition.lcdui.Image awayLogo = getImage(awayIconPath);
        javax.microedition.lcdui.Image homeLogo = getImage(homeIconPath);
        javax.microedition.lcdui.Image ballImg = getImage(ballIconPath);

        if (!laidOut) {
            layout();
        }
        g.setColor(0x000000);
        g.fillRect(x + offsetX, y + offsetY, width, height);
        g.setColor(awayColor);
        g.fillRect(x + offsetX, y + offsetY, leftBarWidth, height / 2);
        g.setColor(TextFormat.darkenColor(awayColor));
        g.fillRect(x + offsetX, y + offsetY + (height / 2), leftBarWidth, height - (height / 2));
        if (homeLogo != null) {
            if (homeLogo.getHeight() > (height / 2)) {
                g.drawImage(homeLogo, ((x + offsetX) + iconOffsetX), ((y + offsetY) + spacing), 17);
            } else {
                g.drawImage(homeLogo, ((x + offsetX) + iconOffsetX), (y + offsetY) + (height / 4), 3);
            }
        }
        if (textStyle == MainCanvas.styleSmallWhite) {
            MainCanvas.styleLargeWhite.draw(g, scores[1], (((x + offsetX) + iconOffsetX)), iconY, 3);
        } else {
            MainCanvas.styleHugeWhite.draw(g, scores[1], (((x + offsetX) + iconOffsetX)), iconY, 3);
        }
        if ((!focused) || selectedSide != 0) {
            g.setColor(0x999999);
        } else {
            g.setColor(0xBBBB00);
        }
        g.drawRect(x + offsetX, y + offsetY, leftBarWidth - 1, height - 1);
        g.setColor(homeColor);
        g.fillRect(rightBarX, (y + offsetY), (width / 3), (height / 2));
        g.setColor(TextFormat.darkenColor(homeColor));
        g.fillRect(rightBarX, (y + offsetY) + (height / 2), (width / 3), height - (height / 2));
        if (awayLogo != null) {
            g.drawImage(awayLogo, (rightBarX + iconOffsetX), ((y + offsetY) + spacing), 17);
        }
        if (textStyle == MainCanvas.styleSmallWhite) {
            MainCanvas.styleLargeWhite.draw(g, scores[0], ((rightBarX + iconOffsetX)), iconY, 3);
        } else {
            MainCanvas.styleHugeWhite.draw(g, scores[0], ((rightBarX + iconOffsetX)), iconY, 3);
        }
        if ((!focused) || selectedSide != 1) {
            g.setColor(0x999999);
        } else {
            g.setColor(0xBBBB00);
        }
        g.drawRect(rightBarX, y + offsetY, leftBarWidth - 1, height - 1);
        int rowY, afterFirstRowY;
        rowY = (y + offsetY);
        g.setColor(0x404040);
        g.fillRect(leftBarWidth + 1, rowY, rightBarX - leftBarWidth - 1, rowHeight);
        g.setColor(0xFFFFFF);
        int centerX = (x + offsetX) + (width / 2);
        if (textStyle == MainCanvas.styleSmallWhite) {
            if (quarter.length() <= 0 || quarter.equals(" ")) {
                textStyle.draw(g, gameTime, centerX, rowY + spacing, 17);
            } else {
                textStyle.draw(g, gameTime + " " + quarter, centerX, rowY + spacing, 17);
            }
            afterFirstRowY = rowY + rowHeight + spacing;
        } else {
            textStyle.draw(g, gameTime, centerX, rowY + spacing, 17);
            afterFirstRowY = rowY + rowHeight + spacing;
            MainCanvas.styleYellow.draw(g, quarter, centerX, afterFirstRowY, 17);
            afterFirstRowY += MainCanvas.styleYellow.height + spacing;
        }
        int blackBoxHeight = height - (afterFirstRowY - y - offsetY) - 1;
        g.setColor(0x404040);
        g.fillRect(leftBarWidth + (spacing * 2), afterFirstRowY, rightBarX - leftBarWidth - (spacing * 4), textStyle.height + spacing);
        g.setColor(0xFF0000);
        g.drawRect(leftBarWidth + (spacing * 2), afterFirstRowY, rightBarX - leftBarWidth - (spacing * 4), blackBoxHeight);
        textStyle.draw(g, "Ball On:", centerX, afterFirstRowY + spacing, 17);
        int ballTextY = afterFirstRowY + (MainCanvas.styleWhite.height + (spacing * 3));
        if (textStyle == MainCanvas.styleSmallWhite && ballImg != null) {
            textStyle.draw(g, ballOn, centerX, ballTextY + spacing, 3);
            if ((possession[0] & 5) != 0) {
                g.drawImage(ballImg, rightBarX - (spacing * 2), ballTextY + spacing, 10);
            } else if ((possession[1] & 5) != 0) {
                g.drawImage(ballImg, leftBarWidth + (spacing * 2), ballTextY + spacing, 6);
            }
        } else {
            textStyle.draw(g, ballOn, centerX, ballTextY + spacing, 17);
        }
        int propNextY;
        if (textStyle == MainCanvas.styleSmallWhite) {
            propNextY = ballTextY + MainCanvas.styleWhite.height;
        } else {
            propNextY = ballTextY + MainCanvas.styleWhite.height + spacing;
        }
        g.setColor(0xFF0000);
        g.drawLine(leftBarWidth + (spacing * 2), propNextY, rightBarX - (spacing * 2), propNextY);
        if (textStyle == MainCanvas.styleWhite) {
            if (ballImg != null) {
                if ((possession[0] & 5) != 0) {
                    g.drawImage(ballImg, rightBarX - (spacing * 2), propNextY + spacing, 24);
                } else if ((possession[1] & 5) != 0) {
                    g.drawImage(ballImg, leftBarWidth + (spacing * 2), propNextY + spacing, 20);
                }
                propNextY = propNextY + ballImg.getHeight() + (spacing * 3);
            }
        }
        if (textStyle != MainCanvas.styleSmallWhite) {
            g.setColor(awayColor);
            g.fillRect(leftBarWidth + (spacing * 3), propNextY - spacing, boxWidth, textStyle.height + spacing);
            g.setColor(0x999999);
            g.drawRect(leftBarWidth + (spacing * 3), propNextY - spacing, boxWidth, textStyle.height + spacing);
            g.setColor(homeColor);
            g.fillRect(rightBarX - (spacing * 3) - boxWidth, propNextY - spacing, boxWidth, textStyle.height + spacing);
            g.setColor(0x999999);
            g.drawRect(rightBarX - (spacing * 3) - boxWidth, propNextY - spacing, boxWidth, textStyle.height + spacing);
            textStyle.draw(g, Integer.toString(timeouts[1]), leftBarWidth + (spacing * 5), propNextY, 20);
            textStyle.draw(g, "TOL", centerX, propNextY, 17);
            textStyle.draw(g, Integer.toString(timeouts[0]), rightBarX - (spacing * 4), propNextY, 24);
        }
        if (textStyle == MainCanvas.styleWhite) {
            textStyle.draw(g, down + (TextFormat.ordinalSuffix(down)) + " and " + toGo, centerX, y + offsetY + height - spacing, 33);
        } else {
            textStyle.draw(g, down + (TextFormat.ordinalSuffix(down)) + " and " + toGo, centerX, y + offsetY + height, 33);
        }
        needsRepaint = false;
    }

    public final void addIconPath(String path) {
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

    public final void layout() {
        if (textStyle == null) {
            textStyle = MainCanvas.styleWhite;
        }
        spacing = 2;
        rightBarX = (x + offsetX) + width - (width / 3);
        leftBarWidth = (x + offsetX) + (width / 3);
        rowHeight = textStyle.height + (spacing * 2);
        iconOffsetX = (width / 3) / 2;
        boxWidth = textStyle.stringWidth("33");
        iconY = (y + offsetY) + height - ((MainCanvas.styleHugeWhite.height / 2)) - spacing;
        laidOut = true;
    }

    public final boolean selectTeam(int key) {
        if (selectedSide == 0) {
            if (null != urlText1) {
                MainCanvas.loadUrl(urlText1);
            }
        } else if (null != urlText2) {
            MainCanvas.loadUrl(urlText2);
        }
        return true;
    }

    public final boolean handleKey(int key) {
        boolean k;
        switch (MainCanvas.mapKeyToAction(key)) {
            case 2:
                if (selectedSide == 1) {
                    selectedSide = 0;
                    needsRepaint = true;
                    return true;
                }
                k = false;
                break;
            case 5:
                if (selectedSide == 0) {
                    selectedSide = 1;
                    needsRepaint = true;
                    return true;
                }
                k = false;
                break;
            default:
                k = super.handleKey(key);
                break;
        }
        return k;
    }

    public final void setOffset(int offR, int offC) {
        super.setOffset(offR, offC);
        laidOut = false;
    }
}
