/*
 * Draws a field chart from three images or, without them, three colored bands. Over it go one
 * horizontal bar per recorded play and two vertical marker lines. Plays arrive as tagged attribute
 * values. Each is parsed into a start yard, end yard and player id, stored in parallel arrays that
 * grow by five slots as needed. A new game id clears the plays. Yard values map linearly onto the
 * field width, layout metrics are computed on first paint, and only the latest rows that fit are
 * drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Play-by-play chart widget rendering field area with play markers. */
public final class PlayChart extends GridPanel {
    /**
     * Labels fill left, center and right in turn; a fourth or later label replaces the right key.
     */
    public String leftImageKey = null;
    public String centerImageKey = null;
    public String rightImageKey = null;
    /**
     * Marker yard values; a negative value means the line is not drawn.
     */
    public int firstDownMarker = -1;
    public int scrimmageMarker = -1;
    public int playCount;
    public int playCapacity;
    public int rowHeight;
    public int visibleRows;
    public int firstVisibleRow;
    /**
     * Starts at -1. The first DID with a different value clears the plays and takes its place.
     */
    public long gameId = -1;
    public int[] startYards;
    public int[] endYards;
    public int[] playTypes;
    public int[] playerIds;
    public String[] playLabels;
    public int fieldWidth = 0;
    public int fieldOffsetX = 0;
    public boolean metricsReady;

    public PlayChart() {
        this.playCapacity = 10;
        this.playCount = 0;
        this.startYards = new int[this.playCapacity];
        this.endYards = new int[this.playCapacity];
        this.playTypes = new int[this.playCapacity];
        this.playLabels = new String[this.playCapacity];
        this.playerIds = new int[this.playCapacity];
        this.padding = 3;
        this.rowHeight = 3;
        this.metricsReady = false;
        this.visibleRows = 0;
        this.firstVisibleRow = 0;
    }

    /** Fills the left, center and right image keys in that order. */
    public final void setLabel(String label) {
        if (null == this.leftImageKey) {
            this.leftImageKey = label;
        } else if (this.centerImageKey == null) {
            this.centerImageKey = label;
        } else {
            this.rightImageKey = label;
        }
    }

    /**
     * Invalidates only when focus is lost, so the chart is repainted without its focus ring.
     */
    public final boolean setFocused(boolean set) {
        boolean retVal = super.setFocused(set);
        if (!set) {
            invalidate(true);
        }
        return retVal;
    }

    private void growArrays() {
        // Each array gets five more slots and existing entries are copied by index, so capacity 10
        // becomes 15.
        int[] newStart = new int[this.playCapacity + 5];
        int[] newEnd = new int[this.playCapacity + 5];
        int[] newType = new int[this.playCapacity + 5];
        int[] newId = new int[this.playCapacity + 5];
        String[] newLabel = new String[this.playCapacity + 5];
        for (int i = 0; i < this.playTypes.length; i++) {
            newType[i] = this.playTypes[i];
            newEnd[i] = this.endYards[i];
            newStart[i] = this.startYards[i];
            newId[i] = this.playerIds[i];
            newLabel[i] = this.playLabels[i];
        }
        this.playTypes = newType;
        this.endYards = newEnd;
        this.startYards = newStart;
        this.playerIds = newId;
        this.playLabels = newLabel;
        this.playCapacity += 5;
    }

    public final void paintSelf(Graphics g) {
        Image left = getImage(this.leftImageKey);
        Image right = getImage(this.rightImageKey);
        Image center = getImage(this.centerImageKey);
        // Metrics are computed on the first paint only, from the images and the bounds in place at
        // that time.
        if (!this.metricsReady) {
            computeMetrics();
        }
        // Without all three images, the whole area is filled with one color, and a band one tenth
        // of the width is drawn at each side.
        if (left == null || right == null || center == null) {
            g.setColor(-16733696);
            g.fillRect(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width, this.height);
            g.setColor(-3399648);
            g.fillRect(this.offsetX + this.parentX, this.offsetY + this.parentY, this.width / 10, this.height);
            g.setColor(-14671668);
            g.fillRect((this.offsetX + this.parentX) + this.width - (this.width / 10), this.offsetY + this.parentY, this.width / 10, this.height);
        } else {
            g.drawImage(left, this.offsetX + this.parentX, this.offsetY + this.parentY, Graphics.TOP | Graphics.LEFT);
            // The center image starts after the left image, and the right image starts fieldWidth
            // further on. fieldWidth equals the center image's width when that image exists.
            int x = (this.offsetX + this.parentX) + left.getWidth();
            g.drawImage(center, x, this.offsetY + this.parentY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(right, x + this.fieldWidth, this.offsetY + this.parentY, Graphics.TOP | Graphics.LEFT);
        }
        int y = (this.offsetY + this.parentY) + this.padding;
        if (this.playCount > 0) {
            // Only the last visibleRows plays are shown. With 12 plays and 5 visible rows, plays 7
            // to 11 are drawn from the top down.
            if (this.playCount > this.visibleRows) {
                this.firstVisibleRow = this.playCount - this.visibleRows;
            } else {
                this.firstVisibleRow = 0;
            }
            for (int i = this.firstVisibleRow; i < this.playCount && i < this.firstVisibleRow + this.visibleRows; i++) {
                // The play type picks the color. Types 3 and 4 also set stroke style 1, which
                // setStrokeStyle(0) resets after each bar.
                switch (this.playTypes[i]) {
                    case 0:
                        g.setColor(16711680);
                        break;
                    case 1:
                        g.setColor(255);
                        break;
                    case 2:
                        g.setColor(16776960);
                        break;
                    case 3:
                        g.setColor(-6710887);
                        g.setStrokeStyle(1);
                        break;
                    case 4:
                        g.setColor(16777215);
                        g.setStrokeStyle(1);
                        break;
                }
                int x0 = yardsToPixels(this.startYards[i]) + this.fieldOffsetX;
                int x1 = yardsToPixels(this.endYards[i]) + this.fieldOffsetX;
                // A bar runs between the two pixel positions in either direction. A zero-length
                // play becomes a padding-wide stub centred on its yard.
                if (x0 < x1) {
                    g.fillRect(x0, y, x1 - x0, this.rowHeight);
                } else if (x0 > x1) {
                    g.fillRect(x1, y, x0 - x1, this.rowHeight);
                } else if (x0 == x1) {
                    g.fillRect(x0 - (this.padding / 2), y, this.padding, this.rowHeight);
                }
                g.setStrokeStyle(0);
                // Rows step by rowHeight plus padding, which is 6 pixels with the defaults.
                y += this.rowHeight + this.padding;
            }
        }
        if (this.firstDownMarker >= 0) {
            g.setColor(-2237184);
            g.drawLine(yardsToPixels(this.firstDownMarker) + this.fieldOffsetX, this.offsetY + this.parentY, yardsToPixels(this.firstDownMarker) + this.fieldOffsetX, (this.offsetY + this.parentY) + this.height - 1);
        }
        if (this.scrimmageMarker >= 0) {
            g.setColor(16733440);
            g.drawLine(yardsToPixels(this.scrimmageMarker) + this.fieldOffsetX, this.offsetY + this.parentY, yardsToPixels(this.scrimmageMarker) + this.fieldOffsetX, (this.offsetY + this.parentY) + this.height - 1);
        }
        g.setColor(0);
        this.needsRedraw = false;
        g.setColor(65280);
        g.fillRect(0, (this.offsetY + this.parentY) + this.height - 5, 0, 5);
        if (this.focused) {
            paintFocusRing(g);
        }
    }

    private int yardsToPixels(int yards) {
        // Integer scaling in which 100 spans the full field width. With fieldWidth 120, yard 25
        // maps to 30 pixels.
        return (this.fieldWidth * yards) / 100;
    }

    private void computeMetrics() {
        Image left = getImage(this.leftImageKey);
        Image center = getImage(this.centerImageKey);
        if (center != null) {
            // fieldOffsetX includes the widget's absolute x when the left image exists; the
            // fallback below is the width share alone.
            this.fieldWidth = center.getWidth();
        } else {
            // The fallback geometry matches the colored bands: the field takes 80% of the width,
            // after a 10% band.
            this.fieldWidth = (this.width * 8) / 10;
        }
        if (left != null) {
            this.fieldOffsetX = (this.offsetX + this.parentX) + left.getWidth();
        } else {
            this.fieldOffsetX = this.width / 10;
        }
        // Counts the rows that fit below the top padding. Height 40 with the defaults gives (40 -
        // 3) / 6 = 6.
        this.visibleRows = (this.height - this.padding) / (this.rowHeight + this.padding);
        this.metricsReady = true;
    }

    public final void setAttribute(String name, String value) {
        // An unparsable id clears the plays but keeps the old gameId.
        if (name.equals("DID")) {
            try {
                long newId = Long.parseLong(value);
                if (newId != this.gameId) {
                    clearPlays();
                    this.gameId = newId;
                }
            } catch (Exception e) {
                clearPlays();
            }
        } else if (name.equals("RN")) {
            addPlay(value, 0);
        } else if (name.equals("PS")) {
            addPlay(value, 1);
        } else if (name.equals("PN")) {
            addPlay(value, 2);
        } else if (name.equals("PUNT")) {
            addPlay(value, 3);
        } else if (name.equals("FG")) {
            addPlay(value, 4);
        } else if (name.equals("FD")) {
            // FD and OLS set the marker yards; a non-numeric value throws out of this method.
            this.firstDownMarker = Integer.parseInt(value);
        } else if (name.equals("OLS")) {
            this.scrimmageMarker = Integer.parseInt(value);
        }
    }

    private void addPlay(String xml, int playType) {
        StringSlice input = new StringSlice(xml);
        // Grows while one slot is still free, so index playCount is always inside the arrays.
        if (this.playCount >= this.playCapacity - 1) {
            growArrays();
        }
        // The new row is pre-filled from the previous one, and the parsed values below then
        // overwrite both yard fields.
        if (this.playCount > 0) {
            this.startYards[this.playCount] = this.startYards[this.playCount - 1];
            this.endYards[this.playCount] = this.endYards[this.playCount - 1];
        } else {
            this.startYards[this.playCount] = 0;
            this.endYards[this.playCount] = 0;
        }
        this.playTypes[this.playCount] = playType;
        this.playLabels[this.playCount] = null;
        int fromYard = 0;
        int toYard = 0;
        int playerId = 0;
        String tagName;
        // Reads each tag with its element and skips null elements. Missing tags leave 0, and a
        // non-numeric value throws.
        while (null != (tagName = TagParser.readTagName(input))) {
            StringSlice tagValue;
            if ((tagValue = TagParser.readElement(input, tagName)) != null && !tagValue.equals("")) {
                if (tagName.equals("FM")) {
                    fromYard = Integer.parseInt(tagValue.asString());
                } else if (tagName.equals("TO")) {
                    toYard = Integer.parseInt(tagValue.asString());
                } else if (tagName.equals("PLYID")) {
                    playerId = Integer.parseInt(tagValue.asString());
                }
            }
        }
        // A play with an already listed player id overwrites that row
        int slot = this.playCount;
        // The last match wins. A play without PLYID has id 0, so it matches any earlier row stored
        // with id 0.
        for (int i = 0; i < this.playCount; i++) {
            if (this.playerIds[i] == playerId) {
                slot = i;
            }
        }
        this.endYards[slot] = toYard;
        this.startYards[slot] = fromYard;
        this.playerIds[slot] = playerId;
        // Only a player id not yet listed adds a row.
        if (slot == this.playCount) {
            this.playCount++;
        }
    }

    private void clearPlays() {
        // Only the labels are cleared. The numeric arrays keep old values, but every read is
        // bounded by playCount.
        for (int i = 0; i < this.playCount; i++) {
            this.playLabels[i] = null;
        }
        this.playCount = 0;
        this.firstVisibleRow = 0;
    }
}
