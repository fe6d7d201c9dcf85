/*
 * Draws a three-row scoreboard tile: the away team, then the home team, then the clock and
 * quarter, with a yellow frame while focused. onCommand passes raw AWAY and HOME text to
 * parseTeam, which reads tagged fields into per-team arrays indexed 0 for home and 1 for away.
 * Quarter, clock and a link URL are stored directly. Image keys arrive in order as the header
 * image, the alternate header image and the indicator image. paint computes positions once from
 * the current size, and selecting the tile loads the stored URL.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scoreboard item showing both teams' names and scores, the clock and the quarter.
 * Values arrive as AWAY, HOME, Q, TIME and UR properties.
 */
public class Component extends ChildGrid {

    /**
     * Bits in each team's flags byte; setting any of them first clears both bytes, so only one
     * team shows one state at a time.
     */
    private final static int FLAG_RED_ZONE = 1 << 0;
    private final static int FLAG_SCORE    = 1 << 1;
    private final static int FLAG_POSS     = 1 << 2;

    public String quarter;
    public String clock;
    public String url;

    public String headerImageKey;
    public String redZoneImageKey;
    public String indicatorImageKey = null;
    public String[] teamNames = new String[2];
    public String[] scores = new String[2];
    public byte[] flags = new byte[2];
    public int[] timeouts = new int[2]; //timeouts remaining
    public int nameX;
    public int scoreX;
    public int logoX;
    public boolean laidOut;
    public FontStyle style;

    public Component() {
        this.teamNames[0] = "";
        this.teamNames[1] = "";
        this.scores[0] = "";
        this.scores[1] = "";
        this.quarter = "";
        this.clock = "00:00";

        // Home starts with possession, so the indicator appears beside home before any BALL tag
        // arrives.
        this.flags[0] |= FLAG_POSS;
        this.flags[1] = 0;

        this.timeouts[0] = 0;
        this.timeouts[1] = 0;

        this.laidOut = false;
    }

    /**
     * The first key becomes the normal header image and the second the red-zone header; every
     * later key replaces the indicator image.
     */
    public void setValue(String key)
    {
        if (null == headerImageKey) headerImageKey = key;
        else if (null == redZoneImageKey) redZoneImageKey = key;
        else indicatorImageKey = key;
    }

    public void paint(Graphics graphics) {
        int yPos;

        if (!laidOut) layout();
        yPos = y+offsetY;

        Image headerImage, indicatorImage;
        headerImage = null;
        indicatorImage = getImage(indicatorImageKey);

        //check red zone
        {
            String headerKey;

            if (null != (headerKey = headerImageKey) ) {
                // When either team has the red-zone bit, the header image is swapped for the image
                // of the second key.
                if (0 < (flags[0] & FLAG_RED_ZONE) || 0 < (flags[1] & FLAG_RED_ZONE) )
                    { headerKey = redZoneImageKey; }
                if (null != (headerImage = getImage(headerKey)) ) {
                    graphics.drawImage(headerImage, (offsetX+x), yPos, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // Away team
        yPos += spacing;
        // Rows step down by spacing plus one line height. A team with red zone or possession gets
        // the indicator image at logoX, and a scoring team's score is drawn in yellow,
        // right-aligned at scoreX.
        graphics.setColor(0xffffff);

        // away indicator
        if (0 < (flags[1] & (FLAG_RED_ZONE | FLAG_POSS) ) && null != indicatorImage)
            graphics.drawImage(indicatorImage, logoX, yPos, Graphics.TOP | Graphics.LEFT);

        // away team
        style.drawString(graphics, teamNames[1], nameX, yPos, Graphics.TOP | Graphics.LEFT);

        // away score
        if (0 < (flags[1] & FLAG_SCORE) )
            MainCanvas.F_YELLOW.drawString(graphics, scores[1], scoreX, yPos, Graphics.TOP | Graphics.RIGHT);
        else
            style.drawString(graphics, scores[1], scoreX, yPos, Graphics.TOP | Graphics.RIGHT);

        // Home team
        yPos += spacing + style.lineHeight;

        // home indicator
        if (0 < (flags[0] & (FLAG_RED_ZONE | FLAG_POSS) ) && null != indicatorImage)
            graphics.drawImage(indicatorImage, logoX, yPos, Graphics.TOP | Graphics.LEFT);

        // home team
        style.drawString(graphics, teamNames[0], nameX, yPos, Graphics.TOP | Graphics.LEFT);

        // home score
        if (0 < (flags[0] & FLAG_SCORE) )
            MainCanvas.F_YELLOW.drawString(graphics, scores[0], scoreX, yPos, Graphics.TOP | Graphics.RIGHT);
        else
            style.drawString(graphics, scores[0], scoreX, yPos, Graphics.TOP | Graphics.RIGHT);

        // clock and quarter
        yPos += spacing + style.lineHeight;

        style.drawString(graphics, clock, nameX, yPos, Graphics.TOP|Graphics.LEFT);
        // The quarter shares the indicator column, logoX, on the last row.
        style.drawString(graphics, quarter, logoX, yPos, Graphics.TOP|Graphics.LEFT);

        if (hasFocus) {
            // Draw cursor
            graphics.setColor(0xffff00);
            graphics.drawRect(offsetX+x, offsetY+y, width-1, height-1);
        }

        // Cleared after drawing so the tile is not redrawn until something marks it again.
        needsRepaint = false;
    }

    public void onCommand(String id, String text)
    {
        if (id.equals("AWAY")) parseTeam(text, (byte) 1);
        else if (id.equals("HOME")) parseTeam(text, (byte) 0);
        else if (id.equals("Q")) quarter = text;
        else if (id.equals("TIME")) clock = text;
        else if (id.equals("UR")) url = text;
    }

    public final void parseTeam(String text, byte teamID)
    {
        StringCursor line = new StringCursor(text);
        String type;
        String value;

        // Get each element
        while (null != (type = TagParser.readTagText(line))) {
            // Tags with a missing or empty value are skipped, so they never overwrite earlier
            // data, e.g. an empty SCORE keeps the previous score.
            if (null == (value = TagParser.readElement(line, type).remainingText()) ) continue;
                
            if (value.equals("") ) continue;
            // RZ, SC and BALL clear both teams' flags before setting this team's bit; TOL parses
            // the timeouts left as an integer and throws on text that is not a number.
            if (type.equals("NAME")) teamNames[teamID] = value;
            else if (type.equals("SCORE")) scores[teamID] = value;
            else if (type.equals("RZ")) { resetFlags(); flags[teamID] |= FLAG_RED_ZONE; }
            else if (type.equals("SC")) { resetFlags(); flags[teamID] |= FLAG_SCORE; }
            else if (type.equals("BALL")) { resetFlags(); flags[teamID] |= FLAG_POSS; }
            else if (type.equals("TOL"))
                { Integer val = Integer.valueOf(value); timeouts[teamID] = val.intValue(); }
            //else just leave what's there
        }
    }

    private final void resetFlags()
    {
        flags[0] = 0;
        flags[1] = 0;
    }

    public boolean onSelectKey(int keycode) {
        // With no URL, selection does nothing but still reports the key as handled.
        if (null != url) MainCanvas.loadUrl(url);
        return true;
    }

    public void layout() {
        style = MainCanvas.F_WHITE;
        // logoX first holds the width of "WWW" and is then turned into the indicator column below.
        logoX = style.measureWidth("WWW");
        int minScoreWd = logoX + style.measureWidth("000"); //min width of scoreboard "labels" is fixed by the score columns
        // Example: width 120, "WWW" 30 px, "000" 24 px and spacing 4 give minScoreWd 54 and
        // midDistance 58, so a quarter of it, 14, pads each side.
        int midDistance = (width - minScoreWd - 2*spacing); //the remaining spacing is split
        if ( 0 > midDistance) midDistance = 0;
        nameX = (offsetX+x+spacing) + midDistance/4;
        logoX += x+offsetX + midDistance/4;
        scoreX = offsetX+x+width-(spacing+midDistance/4);
        // Vertical spacing is recomputed from the height left after three text lines, e.g. height
        // 60 and lineHeight 12 give 6. The horizontal positions above used the previous spacing.
        midDistance = (height - 3*style.lineHeight);
        if (0 <= midDistance) spacing = midDistance/4;
        else spacing = 0;
        laidOut = true;
    }

}
