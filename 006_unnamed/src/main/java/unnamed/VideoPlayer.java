package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Clip player widget ("AV"): FIRE starts the clip set by setClipUrl (a link's PURL) and stops
 * it again; any attribute other than the screen placement starts it when the widget is next
 * painted. During playback MovieCanvas paints this widget and the clip's frames over the page.
 * The clip's ATR entries give its length, its ping settings and what follows it.
 */
public final class VideoPlayer extends GridPanel {
    private static String clipUrl = "";
    private static String clipTitle = "";

    public boolean playing = false;
    public boolean hasError = false;
    public boolean paused = false;
    private boolean pendingStart = false;
    public int durationMs = -1;

    /** URL to open when the clip has expired. */
    public String nextUrl = null;
    /** Time (ms) at which the clip expires, 0 for never. */
    public long expiry = 0;
    /** Ping values: media id, chunk number, period (ms) and ping URL. */
    public long mediaId = 0;
    public int chunkIndex = 0;
    public long updateInterval = 30000;
    public String pingUrl = "";

    /** Placement of direct video on the screen. */
    public int displayX = 0, displayY = 0, displayWidth = 176, displayHeight = 144;

    public static void setClipUrl(String url) {
        clipUrl = url;
    }

    public static void setClipTitle(String title) {
        clipTitle = title;
    }

    public final void setAttribute(String name, String value) {
        try {
            if (name.equals("AVSCRX")) displayX = Integer.parseInt(value);
            else if (name.equals("AVSCRY")) displayY = Integer.parseInt(value);
            else if (name.equals("AVSCRW")) displayWidth = Integer.parseInt(value);
            else if (name.equals("AVSCRH")) displayHeight = Integer.parseInt(value);
            else pendingStart = true;
        } catch (Exception e) {
        }
    }

    private void startPlayback() {
        if (clipUrl == null || clipUrl.equals("")) return;
        playing = true;
        hasError = false;
        MovieCanvas.openContent(clipUrl, null, this);
        MovieCanvas.showLoadingDialog(false);
    }

    public final void stopPlayback() {
        playing = false;
        if (clipUrl.startsWith("rtsp")) MovieCanvas.closeAndReset();
        else MovieCanvas.closeContent();
    }

    public final boolean handleKey(int keyCode) {
        if (MovieCanvas.gameActionFor(keyCode) == Canvas.FIRE) {
            if (playing) stopPlayback();
            else startPlayback();
            invalidate(true);
            return true;
        }
        return super.handleKey(keyCode);
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
        invalidate(false);
    }

    public final void refresh() {
        invalidate(false);
    }

    public final void setDuration(int ms) {
        durationMs = ms;
        invalidate(false);
    }

    public final boolean hasNextChunk() {
        return null != nextUrl && !nextUrl.equals("");
    }

    /** Moves on to the next chunk when there is one. */
    public final boolean advanceChunk() {
        if (!hasNextChunk()) return false;
        chunkIndex++;
        return true;
    }

    /**
     * Reads the clip's entries: length (s), mid, chunk, PI (ping period, s), PU (ping URL),
     * EXP (seconds until expiry), NEXT (URL after expiry), RT (seconds until the next poll of the
     * side URL).
     */
    public final void addChunk(EntryTable table) {
        for (Enumeration e = table.entries.elements(); e.hasMoreElements();) {
            MetaEntry entry = (MetaEntry) e.nextElement();
            String key = entry.getKey();
            String value = entry.getValue().trim();
            try {
                if (key.equals("length")) durationMs = Integer.parseInt(value) * 1000;
                else if (key.equals("mid")) mediaId = Long.parseLong(value);
                else if (key.equals("chunk")) chunkIndex = Integer.parseInt(value);
                else if (key.equals("PI")) updateInterval = Long.parseLong(value) * 1000;
                else if (key.equals("PU")) pingUrl = value;
                else if (key.equals("EXP")) expiry = System.currentTimeMillis() + Long.parseLong(value) * 1000;
                else if (key.equals("NEXT")) nextUrl = value;
                else if (key.equals("RT")) {
                    ContentRecord poll = new ContentRecord(4);
                    poll.timestamp = System.currentTimeMillis() + Long.parseLong(value) * 1000;
                    EventDispatcher.post(3, poll);
                }
            } catch (Exception ex) {
            }
        }
    }

    public final void paintSelf(Graphics g) {
        if (pendingStart) {
            pendingStart = false;
            if (!playing) startPlayback();
        }
        if (MovieCanvas.interstitial && !needsRedraw) return;
        int x = parentX + offsetX;
        int y = parentY + offsetY;
        g.setColor(backgroundColor >= 0 ? backgroundColor : 0);
        g.fillRect(x, y, width, height);
        if (!playing) {
            MovieCanvas.styleYellow.drawString(g, "Press play to view clip.", x + width / 2, y + height / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
        }
        MovieCanvas.styleWhite.drawString(g, MovieCanvas.styleWhite.ellipsize(clipTitle, width - 4), x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (focused) paintFocusRing(g);
        needsRedraw = false;
    }
}
