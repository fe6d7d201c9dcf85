/*
 * A media-player panel with a play/stop button, a background image, a wrapped URL message while
 * idle and a progress bar while playing. Layout positions arrive as AV* key/value commands, and
 * any other command key flags a pending load that the next paint starts. The key that mapKey maps
 * to 8 toggles between starting and stopping: starting hands the static currentUrl to MainCanvas
 * by protocol, and stopping restarts the session or goes home. parseTimings seeds the MessageQueue
 * clocks, and paintSelf derives elapsed seconds from them on each repaint.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VideoPlayerWidget extends GridMenu {
    public boolean started = false;
    public boolean pressed = false;
    public boolean pendingLoad = false;
    public boolean urlSet = false;
    public String url = "";
    public boolean initialized = false;

    /**
     * Static, so shared by every instance; set through setCurrentUrl and handed to MainCanvas by
     * startLoad.
     */
    private static String currentUrl = "";

    /**
     * Static; startLoad copies it into loadedUrl.
     */
    private static String pendingUrl = "";

    /**
     * Text shown wrapped under the wait message; stopLoad clears it.
     */
    private static String loadedUrl = "";
    private String protocol = "";
    /**
     * Set by startLoad and cleared by whichever of handleSecondaryKey or the pending-load path in
     * paintSelf runs next while started is true, so showLoading runs once per start.
     */
    private boolean loadStarted = false;

    /**
     * Media length in seconds from parseTimings, or the rtsp seek position; -1 or 0 hides the
     * progress bar.
     */
    public int lengthSeconds = -1;
    public int backgroundX = 0;
    public int backgroundY = 0;
    public int screenY = 33;
    public int screenWidth = 176;
    public int screenHeight = 144;
    public int progressX = 0;
    public int progressY = 0;
    public int progressWidth = 70;
    public int buttonX = 0;
    public int buttonY = 0;
    public Image playUpImage = null;
    public Image playDownImage = null;
    public Image stopUpImage = null;
    public Image stopDownImage = null;
    public Image backgroundImage = null;

    public final void onCommand(String cmdString, String cmdArg) {
        // Each layout key parses an integer; a malformed value throws, the exception is swallowed,
        // and the field keeps its previous value.
        try {
            if (cmdString.equals("AVBGX")) {
                this.backgroundX = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVBGY")) {
                this.backgroundY = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVSCRX")) {
                Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVSCRY")) {
                this.screenY = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVSCRW")) {
                this.screenWidth = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVSCRH")) {
                this.screenHeight = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVBTNX")) {
                this.buttonX = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVBTNY")) {
                this.buttonY = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVPBX")) {
                this.progressX = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVPBY")) {
                this.progressY = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("AVPBW")) {
                this.progressWidth = Integer.valueOf(cmdArg);
            } else if (cmdString.equals("ENDURL")) {
                this.urlSet = true;
                this.url = cmdArg;
            } else {
                // Every key not listed above only marks a pending load; none of them are passed to
                // super.onCommand.
                this.pendingLoad = true;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Empty override, so items passed in are not added to this widget.
     */
    public final void addItem(Selectable item) {
    }

    public static void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public static void setPendingUrl(String url) {
        pendingUrl = url;
    }

    /**
     * rtsp URLs go through showContentLater and http URLs through showContent. Anything else
     * records protocol http without handing the URL to MainCanvas, so a later stop still goes
     * home.
     */
    private void startLoad() {
        loadedUrl = pendingUrl;
        this.started = true;
        if (currentUrl.startsWith("rtsp")) {
            MainCanvas.showContentLater(currentUrl, null, this);
            this.protocol = "rtsp";
            this.readyForPlayer();
        } else if (currentUrl.startsWith("http")) {
            MainCanvas.showContent(currentUrl, null, this);
            this.protocol = "http";
            this.readyForPlayer();
        } else {
            this.protocol = "http";
            this.readyForPlayer();
        }
        this.loadStarted = true;
    }

    private void stopLoad() {
        loadedUrl = "";
        this.started = false;
        // protocol is read before it is cleared so the matching teardown runs: rtsp restarts the
        // session, and anything else goes home.
        String stoppedProtocol = this.protocol;
        this.protocol = "";
        if (stoppedProtocol.equals("rtsp")) {
            MainCanvas.restartSession();
        } else if (stoppedProtocol.equals("http")) {
            MainCanvas.goHome();
        } else {
            MainCanvas.goHome();
        }
    }

    public final boolean onKey(int key) {
        boolean result = false;
        // The key mapped to 8 toggles playback, and handleActionKey then marks the button pressed;
        // all other keys go to the grid.
        if (MainCanvas.mapKey(key) == 8) {
            if (this.started) {
                this.stopLoad();
                result = true;
            } else {
                this.startLoad();
                result = true;
            }
            this.handleActionKey(key);
            this.requestRepaint(true);
        } else {
            result = super.onKey(key);
        }
        return result;
    }

    public final boolean handleActionKey(int key) {
        this.pressed = true;
        super.handleActionKey(key);
        this.requestRepaint(false);
        return true;
    }

    public final boolean handleSecondaryKey(int key) {
        // On release the button returns to its up image; if a load was just started, the loading
        // screen is shown once.
        this.pressed = false;
        super.handleSecondaryKey(key);
        this.requestRepaint(false);
        if (this.loadStarted && this.started) {
            MainCanvas.showLoading();
            this.loadStarted = false;
        }
        return true;
    }

    private void loadImages() {
        // Runs once, on the first paint. If loadImage throws, the images after the failing one
        // stay null, but initialized is still set so the load is not retried.
        try {
            this.playUpImage = this.loadImage("AVPLU");
            this.playDownImage = this.loadImage("AVPLD");
            this.stopUpImage = this.loadImage("AVSTU");
            this.stopDownImage = this.loadImage("AVSTD");
            this.backgroundImage = this.loadImage("AVBG");
            this.loadImage("AVPB");
        } catch (Exception ioe) {
            // Nothing
        }
        this.initialized = true;
    }

    private void readyForPlayer() {
        System.currentTimeMillis();
        this.requestRepaint(false);
    }

    public final void refresh2() {
        this.requestRepaint(false);
    }

    public final void paintSelf(Graphics g) {
        if (!this.initialized) {
            this.loadImages();
        }
        // A load flagged by onCommand starts here, on the next paint, and shows the loading screen
        // right away instead of waiting for handleSecondaryKey.
        if (this.pendingLoad) {
            this.startLoad();
            this.pendingLoad = false;
            if (this.loadStarted && this.started) {
                MainCanvas.showLoading();
                this.loadStarted = false;
            }
        }

        int offX = super.x + offsetX;
        int offY = super.y + offsetY;
        // drawImage throws NullPointerException on a null image, so each draw is wrapped so that a
        // missing image is simply skipped.
        try {
            g.drawImage(backgroundImage, offX + backgroundX, offY + backgroundY, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e2) {
        }
        if (this.started) {
            try {
                if (this.pressed) {
                    g.drawImage(stopDownImage, offX + buttonX, offY + buttonY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(stopUpImage, offX + buttonX, offY + buttonY, Graphics.TOP | Graphics.LEFT);
                }
            } catch (Exception ioe) {
            }
        } else {
            try {
                MainCanvas.yellowStyle.drawString(g, "Please wait for page to load.", offX + this.width / 2, offY + this.height / 2 - 40, Graphics.HCENTER | Graphics.VCENTER);
                // wrap URL text onto multiple lines
                int index = 0;
                // Draws up to five lines, 10 pixels apart from centre -20 to centre +20, each
                // wrapped to width - 30. The fifth line uses fitText for whatever remains. index
                // advances by the wrapped length minus one, and the loop stops once the URL is
                // used up.
                for (int line = -2; line < 3; line++) {
                    if (line == 2) {
                        MainCanvas.whiteStyle.drawString(g, MainCanvas.whiteStyle.fitText(loadedUrl.substring(index), this.width - 30),
                                offX + 15, offY + this.height / 2 + line * 10, Graphics.VCENTER | Graphics.LEFT);
                    } else {
                        MainCanvas.whiteStyle.drawString(g, MainCanvas.whiteStyle.wrapText(loadedUrl.substring(index), this.width - 30),
                                offX + 15, offY + this.height / 2 + line * 10, Graphics.VCENTER | Graphics.LEFT);
                    }
                    index += MainCanvas.whiteStyle.wrapText(loadedUrl.substring(index), this.width - 30).length();
                    if (index < loadedUrl.length()) {
                        index--;
                    } else {
                        break;
                    }
                }

            } catch (Exception e2) {
            }
            try {
                if (this.pressed) {
                    g.drawImage(playDownImage, offX + buttonX, offY + buttonY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(playUpImage, offX + buttonX, offY + buttonY, Graphics.TOP | Graphics.LEFT);
                }
            } catch (Exception ioe) {
            }
        }
        try {
            // The selection ring is an ellipse sized from playUpImage, even while the stop image
            // is showing.
            if (this.selected) {
                g.setColor(0xffff00);
                g.drawArc(offX + buttonX, offY + buttonY,
                        this.playUpImage.getWidth(), this.playUpImage.getHeight(), 0, 360);
            }
        } catch (Exception e1) {
        }
        if (this.started && this.lengthSeconds > 0) {
            // Elapsed milliseconds are now minus the MessageQueue start, idle and seek times.
            long curTime = (System.currentTimeMillis() - MessageQueue.startTime() - MessageQueue.idleTime() - MessageQueue.seekTime());

            long curSecond = curTime / 1000L;

            // Elapsed values above ten times the length reset to zero, and anything past the end
            // is pinned at the end. Example: length 60, progressWidth 70 and 30 s elapsed give 30
            // * 70 / 60 = 35 pixels.
            if (curSecond > 10 * this.lengthSeconds) {
                curSecond = 0L;
            } else {
                if (curSecond > this.lengthSeconds) {
                    curSecond = this.lengthSeconds;
                }
            }
            int unfilledSize = (int) (curSecond * this.progressWidth / this.lengthSeconds);
            int unfilledX = offX + this.progressX - 1;
            int unfilledY = offY + this.progressY;
            // hand-drawn rounded progress bar
            g.setColor(0xdddddd);
            g.drawLine(unfilledX + 2, unfilledY, unfilledX + unfilledSize + 0, unfilledY);
            g.setColor(0xbbbbbb);
            g.drawLine(unfilledX + 1, unfilledY + 1, unfilledX + unfilledSize + 1, unfilledY + 1);
            g.setColor(0x999999);
            g.drawLine(unfilledX + 0, unfilledY + 2, unfilledX + unfilledSize + 2, unfilledY + 2);
            g.setColor(0x777777);
            g.drawLine(unfilledX + 0, unfilledY + 3, unfilledX + unfilledSize + 2, unfilledY + 3);
            g.setColor(0x555555);
            g.drawLine(unfilledX + 1, unfilledY + 4, unfilledX + unfilledSize + 1, unfilledY + 4);
            g.setColor(0x333333);
            g.drawLine(unfilledX + 2, unfilledY + 5, unfilledX + unfilledSize + 0, unfilledY + 5);
        }
        super.dirty = false;
    }

    /**
     * Reads length, BT, CT and RT as seconds. If any of BT, ET, CT, RT or DT is present, the sync
     * time becomes now and the start time is set back by CT - BT seconds; BT 100 and CT 130, for
     * example, make the bar start at 30 s. A type-4 ListEntry is then queued on queue 3, due RT
     * seconds later: 0 if RT is absent, 30 if it does not parse.
     */
    public final void parseTimings(KeyValueRecord keyval) {
        long durationOffset = 0L;
        long curTimeOffset = 0L;
        long playTimeOffset = 0L;
        boolean parsed = false;
        // find out what timing values have to be applied
        Enumeration e = keyval.entries.elements();
        while (e.hasMoreElements()) {
            KeyValue entry = (KeyValue) e.nextElement();
            String key = entry.getFirst();
            String value = entry.getSecond();
            if (key.equals("length")) {
                try {
                    this.lengthSeconds = Integer.parseInt(value.trim());
                } catch (Exception re) {
                    this.lengthSeconds = -1;
                }
            } else if (key.equals("BT")) {
                parsed = true;
                durationOffset = parseTimeOrDefault(value, System.currentTimeMillis());
            } else if (key.equals("ET")) {
                parsed = true;
                parseTimeOrDefault(value, System.currentTimeMillis());
            } else if (key.equals("CT")) {
                parsed = true;
                curTimeOffset = parseTimeOrDefault(value, System.currentTimeMillis());
            } else if (key.equals("RT")) {
                parsed = true;
                playTimeOffset = parseTimeOrDefault(value, 30L);
            } else if (key.equals("DT")) {
                parsed = true;
                parseTimeOrDefault(value, 0L);
            }
        }
        if (parsed) {
            long ct = System.currentTimeMillis();
            MessageQueue.setSyncTime(ct);
            MessageQueue.setStartTime(ct - 1000L * (curTimeOffset - durationOffset));
            ListEntry cq = new ListEntry(4);
            cq.fetchTime = ct + 1000L * playTimeOffset;
            MessageQueue.enqueue(3, cq);
        }

        System.currentTimeMillis();
        // The record's entries are released after parsing, so the same record cannot be passed in
        // again.
        keyval.entries = null;
    }

    /**
     * Any parse failure, including a null string, which Long.parseLong rejects, returns
     * defaultVal.
     */
    private static long parseTimeOrDefault(String s, long defaultVal) {
        long tempVal = 0L;
        try {
            tempVal = Long.parseLong(s);
        } catch (Exception nfe) {
            tempVal = defaultVal;
        }
        return tempVal;
    }

    public final void seekTo(int pos) {
        // Acts only during rtsp playback, where pos replaces lengthSeconds and so rescales the
        // progress bar on the next paint.
        if (this.protocol.equals("rtsp")) {
            this.lengthSeconds = pos;
            this.requestRepaint(false);
        }

    }
}
