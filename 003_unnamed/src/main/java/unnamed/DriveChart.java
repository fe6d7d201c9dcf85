/*
 * Draws a chart of plays over a field: a field image between two end images, one horizontal bar
 * per play, and vertical lines for the first down and the line of scrimmage. onCommand feeds it in
 * one of three ways: it resets on a new game id, sets the marker positions, or passes play data to
 * addPlay, which stores plays in parallel arrays. paint measures the layout once on first use,
 * then maps positions to pixels through scaleX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class DriveChart extends ChildGrid {
    public String leftImageKey = null, fieldImageKey = null, rightImageKey = null;

    public long gameId = -1;
    /**
     * Marker positions are percentages of the field width, since scaleX divides by 100; a negative
     * value hides the line.
     */
    public int firstDownPos = -1;
    public int scrimmagePos = -1;

    public int fieldWidth = 0, fieldOffsetX = 0;

    public int playCount, capacity;
    /**
     * Parallel per-play arrays indexed 0 to playCount - 1. playColors holds a code from 0 to 4
     * chosen from the command name.
     */
    public int[] fromFieldPos, toFieldPos, playColors, playerIds;
    public String[] playLabels;
    public int rowHeight;
    public int visibleRows;
    public int firstVisible;

    /**
     * Set by measure on the first paint; fieldWidth, fieldOffsetX and visibleRows hold usable
     * values only once it is true.
     */
    public boolean metricsReady;

    public DriveChart() {
        capacity = 10;
        playCount = 0;
        fromFieldPos = new int[capacity];
        toFieldPos = new int[capacity];
        playColors = new int[capacity];
        playLabels = new String[capacity];
        playerIds = new int[capacity];
        spacing = 3;
        rowHeight = 3;
        metricsReady = false;
        visibleRows = 0;
        firstVisible = 0;
    }

    /**
     * Successive calls fill the keys in order: the first goes to the left image, the second to the
     * field, and the third and any later ones replace the right key.
     */
    public final void setValue(String v) {
        if (null == leftImageKey)
            leftImageKey = v;
        else if (null == fieldImageKey)
            fieldImageKey = v;
        else
            rightImageKey = v;
    }

    /**
     * Repaints on losing focus so the frame is redrawn without the focus ring that paint draws
     * while focused.
     */
    public final boolean setFocused(boolean f) {
        boolean wasFocused = super.setFocused(f);

        if (!f) {
            this.repaint(true);
        }

        return wasFocused;
    }

    /**
     * Enlarges every parallel array by five slots and copies the old contents, so all five arrays
     * keep one shared length.
     */
    private void growArrays() {
        int[] newColors = new int[capacity + 5];
        int[] newTo = new int[capacity + 5];
        int[] newFrom = new int[capacity + 5];
        int[] newIds = new int[capacity + 5];
        String[] newLabels = new String[capacity + 5];

        for (int i = 0; i < playColors.length; i++) {
            newColors[i] = playColors[i];
            newTo[i] = toFieldPos[i];
            newFrom[i] = fromFieldPos[i];
            newIds[i] = playerIds[i];
            newLabels[i] = playLabels[i];
        }

        playColors = newColors;
        toFieldPos = newTo;
        fromFieldPos = newFrom;
        playerIds = newIds;
        playLabels = newLabels;
        capacity += 5;
    }

    public final void paint(Graphics g) {
        Image leftImage = getImage(leftImageKey);
        Image rightImage = getImage(rightImageKey);
        Image fieldImage = getImage(fieldImageKey);

        if (!metricsReady)
            measure();

        if (leftImage != null && rightImage != null && fieldImage != null) {
            int imgLeft = x + offsetX;

            g.drawImage(leftImage, imgLeft, y + offsetY, Graphics.TOP | Graphics.LEFT);
            imgLeft += leftImage.getWidth();
            g.drawImage(fieldImage, imgLeft, y + offsetY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(rightImage, imgLeft + fieldWidth, y + offsetY, Graphics.TOP
                    | Graphics.LEFT);

        } else {
            // If the play images are missing, create simple colored rectangles
            g.setColor(0xFF00AA00);
            // Fallback drawing: a green field with red and blue end bands, each a tenth of the
            // width, matching the 10 percent margins measure assumes when images are missing.
            g.fillRect(x + offsetX, y + offsetY, width, height);
            g.setColor(0xFFCC2020);
            g.fillRect(x + offsetX, y + offsetY, width / 10, height);
            g.setColor(0xFF2020CC);
            g.fillRect(x + offsetX + width - width / 10, y + offsetY, width / 10, height);
        }

        int y2, i, x1, x2;

        y2 = y + offsetY + spacing;
        if (playCount > 0) {
            // Only the last visibleRows plays are shown: with 12 plays and 5 rows, firstVisible is
            // 7 and rows 7 to 11 are drawn.
            if (playCount > visibleRows)
                firstVisible = playCount - visibleRows;
            else
                firstVisible = 0;
            for (i = firstVisible; i < playCount && i < firstVisible + visibleRows; i++) {
                switch (playColors[i]) {
                    case 0:
                        g.setColor(0xFFFF0000);
                        break;

                    case 1:
                        g.setColor(0xFF0000FF);
                        break;

                    case 2:
                        g.setColor(0xFFFFFF00);
                        break;

                    // Codes 3 and 4 set a dotted stroke, which is reset to solid after each row is
                    // drawn.
                    case 3:
                        g.setColor(0xFF999999);
                        g.setStrokeStyle(Graphics.DOTTED);
                        break;

                    case 4:
                        g.setColor(0xFFFFFFFF);
                        g.setStrokeStyle(Graphics.DOTTED);
                        break;
                }

                x1 = scaleX(fromFieldPos[i]) + fieldOffsetX;
                x2 = scaleX(toFieldPos[i]) + fieldOffsetX;

                // Bars always run left to right, whichever way the play went. A play that gained
                // nothing is drawn as a tick spacing pixels wide, centred on the spot.
                if (x1 < x2) {
                    g.fillRect(x1, y2, x2 - x1, rowHeight);
                } else if (x1 > x2) {
                    g.fillRect(x2, y2, x1 - x2, rowHeight);
                } else if (x1 == x2) {
                    g.fillRect(x1 - spacing / 2, y2, spacing, rowHeight);
                }
                g.setStrokeStyle(Graphics.SOLID);
                y2 += rowHeight + spacing;
            }
        }

        if (firstDownPos >= 0) {
            // Paint first down line
            g.setColor(0xFFDDDD00);
            g.drawLine(scaleX(firstDownPos) + fieldOffsetX, y + offsetY, scaleX(firstDownPos)
                    + fieldOffsetX, y + offsetY + height - 1);
        }

        if (scrimmagePos >= 0) {
            // Paint line of scrimmage
            g.setColor(0xFF5500);
            g.drawLine(scaleX(scrimmagePos) + fieldOffsetX, y + offsetY, scaleX(scrimmagePos)
                    + fieldOffsetX, y + offsetY + height - 1);
        }

        g.setColor(0xFF000000);

        needsRepaint = false;

        g.setColor(0xFF00FF00);
        g.fillRect(0, y + offsetY + height - 5, 0, 5);

        if (hasFocus)
            this.paintFocusRing(g);
    }

    /**
     * Maps a position from 0 to 100 to pixels within the field: with fieldWidth 200, position 50
     * gives 100. Add fieldOffsetX to get the screen x.
     */
    private int scaleX(int x) {
        return (fieldWidth * x) / 100;
    }

    /**
     * Uses the field image width, or 80 percent of the box when that image is missing, and starts
     * the field after the left image or after a tenth of the width. Rows fit as (height - spacing)
     * / (rowHeight + spacing): height 60 with both values at 3 gives 9 rows.
     */
    private void measure() {
        Image leftImage = getImage(leftImageKey);
        Image fieldImage = getImage(fieldImageKey);

        // Scale chart to fit box
        if (fieldImage != null)
            fieldWidth = fieldImage.getWidth();
        else
            fieldWidth = (8 * width) / 10;

        if (leftImage != null)
            fieldOffsetX = x + offsetX + leftImage.getWidth();
        else
            fieldOffsetX = x + offsetX + width / 10;

        visibleRows = (height - spacing) / (rowHeight + spacing);

        metricsReady = true;
    }

    /**
     * DID clears the plays when the game id changes or can't be parsed; an id that can't be parsed
     * leaves gameId unchanged. RN, PS, PN, PUNT and FG become play codes 0 to 4, FD and OLS set
     * the marker lines, and any other command is ignored.
     */
    public final void onCommand(String cmd, String arg1) {
        int color;

        if (cmd.equals("DID")) {
            try {
                long did = Long.parseLong(arg1);

                if (did != gameId) {
                    reset();
                    gameId = did;
                }
            } catch (Exception ex) {
                reset();
            }
            return;
        }

        if (cmd.equals("RN"))
            color = 0;
        else if (cmd.equals("PS"))
            color = 1;
        else if (cmd.equals("PN"))
            color = 2;
        else if (cmd.equals("PUNT"))
            color = 3;
        else if (cmd.equals("FG"))
            color = 4;
        else {
            if (cmd.equals("FD")) {
                // A non-numeric argument lets NumberFormatException escape this method.
                firstDownPos = Integer.parseInt(arg1);
                return;
            } else if (cmd.equals("OLS")) {
                scrimmagePos = Integer.parseInt(arg1);
                return;
            }
            return;
        }

        addPlay(arg1, color);
    }

    /**
     * Grows the arrays once playCount reaches capacity - 1, so with capacity 10 the growth happens
     * before slot 9 is written.
     */
    private void addPlay(String arg1, int color) {
        String name;
        StringCursor cursor = new StringCursor(arg1);
        int from = 0, to = 0, playerId = 0;

        if (playCount >= capacity - 1) {
            growArrays();
        }

        if (playCount > 0) {
            fromFieldPos[playCount] = fromFieldPos[playCount - 1];
            toFieldPos[playCount] = toFieldPos[playCount - 1];
        } else {
            fromFieldPos[playCount] = 0;
            toFieldPos[playCount] = 0;
        }

        playColors[playCount] = color;
        playLabels[playCount] = null;

        // Reads the tagged fields FM, TO and PLYID. Missing fields stay 0, and null or empty
        // values are skipped.
        while (null != (name = TagParser.readTagText(cursor))) {
            StringCursor value = TagParser.readElement(cursor, name);

            if (null == value || value.equals(""))
                continue;

            if (name.equals("FM"))
                from = Integer.parseInt(value.remainingText());
            else if (name.equals("TO"))
                to = Integer.parseInt(value.remainingText());
            else if (name.equals("PLYID"))
                playerId = Integer.parseInt(value.remainingText());
        }

        // Make sure new play is new and not an updated play. Find any previous
        // plays with this id
        int playPos = playCount;
        // The loop has no break, so the last earlier play with the same id is the one overwritten.
        // Plays without PLYID all share id 0 and so replace one another.
        for (int i = 0; i < playCount; i++) {
            if (playerIds[i] == playerId) {
                // This is an update, reuse its position
                playPos = i;
            }
        }

        toFieldPos[playPos] = to;
        fromFieldPos[playPos] = from;
        playerIds[playPos] = playerId;

        if (playPos == playCount)
            playCount++;
    }

    /**
     * Only the count and the labels are cleared. The arrays keep their grown size, and later plays
     * overwrite the old values.
     */
    private void reset() {
        int i;

        for (i = 0; i < playCount; i++)
            playLabels[i] = null;

        playCount = 0;
        firstVisible = 0;
    }
}
