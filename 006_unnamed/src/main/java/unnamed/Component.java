package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scoreboard tile ("SC"): away team, home team, then clock and quarter, with a yellow frame while
 * focused. AWAY and HOME carry NAME, SCORE, RZ, SC, BALL and TOL sub-tags; index 0 is home, 1 away.
 * Image ids arrive as the header image, the red-zone header image and the indicator image.
 * Selecting the tile opens its UR link.
 */
public class Component extends GridPanel {
    public BitmapFont font;
    public String quarter = "";
    public String timeRemaining = "00:00";
    public String url;
    public String[] teamNames = new String[] { "", "" };
    /** The team scores as text. */
    public String[] teamLabels = new String[] { "", "" };
    /** Timeouts left per team. */
    public int[] scores = new int[2];
    /** Per team: 1 red zone, 2 scored, 4 possession. */
    public byte[] sideFlags = new byte[] { 4, 0 };
    public boolean laidOut = false;
    public String headerImage;
    public String redZoneImage;
    public String indicatorImage;
    private int nameX, scoreX, logoX, spacing;

    public void setAttribute(String name, String value) {
        if (name.equals("AWAY")) setTeamName(value, (byte) 1);
        else if (name.equals("HOME")) setTeamName(value, (byte) 0);
        else if (name.equals("Q")) quarter = value;
        else if (name.equals("TIME")) timeRemaining = value;
        else if (name.equals("UR")) url = value;
    }

    public final void setTeamName(String text, byte team) {
        StringSlice line = new StringSlice(text);
        String tag;
        while (null != (tag = TagParser.readTagName(line))) {
            StringSlice element = TagParser.readElement(line, tag);
            if (null == element || element.isEmpty()) continue;
            String value = element.asString();
            if (tag.equals("NAME")) teamNames[team] = value;
            else if (tag.equals("SCORE")) teamLabels[team] = value;
            else if (tag.equals("RZ")) setFlag(team, 1);
            else if (tag.equals("SC")) setFlag(team, 2);
            else if (tag.equals("BALL")) setFlag(team, 4);
            else if (tag.equals("TOL")) scores[team] = Integer.parseInt(value);
        }
    }

    private void setFlag(byte team, int flag) {
        sideFlags[0] = 0;
        sideFlags[1] = 0;
        sideFlags[team] |= flag;
    }

    public void setLabel(String id) {
        if (null == headerImage) headerImage = id;
        else if (null == redZoneImage) redZoneImage = id;
        else indicatorImage = id;
    }

    public void setOffset(int x, int y) {
        super.setOffset(x, y);
        laidOut = false;
    }

    private void layout() {
        if (null == font) font = MovieCanvas.styleWhite;
        int x = parentX + offsetX;
        logoX = font.measureWidth("WWW");
        int free = width - logoX - font.measureWidth("000") - 2 * spacing;
        if (free < 0) free = 0;
        nameX = x + spacing + free / 4;
        logoX += x + free / 4;
        scoreX = x + width - (spacing + free / 4);
        free = height - 3 * font.lineHeight;
        spacing = free >= 0 ? free / 4 : 0;
        laidOut = true;
    }

    public void paintSelf(Graphics g) {
        if (!laidOut) layout();
        int y = parentY + offsetY;
        Image indicator = getImage(indicatorImage);
        String header = (0 < ((sideFlags[0] | sideFlags[1]) & 1)) ? redZoneImage : headerImage;
        Image headerImg = getImage(header);
        if (null != headerImg) g.drawImage(headerImg, parentX + offsetX, y, Graphics.TOP | Graphics.LEFT);
        for (int team = 1; team >= 0; team--) {
            y += spacing;
            if (0 < (sideFlags[team] & 5) && null != indicator) g.drawImage(indicator, logoX, y, Graphics.TOP | Graphics.LEFT);
            font.drawString(g, teamNames[team], nameX, y, Graphics.TOP | Graphics.LEFT);
            BitmapFont scoreFont = (0 < (sideFlags[team] & 2)) ? MovieCanvas.styleYellow : font;
            scoreFont.drawString(g, teamLabels[team], scoreX, y, Graphics.TOP | Graphics.RIGHT);
            y += font.lineHeight;
        }
        y += spacing;
        font.drawString(g, timeRemaining, nameX, y, Graphics.TOP | Graphics.LEFT);
        font.drawString(g, quarter, logoX, y, Graphics.TOP | Graphics.LEFT);
        if (focused) {
            g.setColor(0xFFFF00);
            g.drawRect(parentX + offsetX, parentY + offsetY, width - 1, height - 1);
        }
        needsRedraw = false;
    }

    public boolean onFireRelease(int keyCode) {
        if (null != url) MovieCanvas.navigateTo(url);
        return true;
    }
}
