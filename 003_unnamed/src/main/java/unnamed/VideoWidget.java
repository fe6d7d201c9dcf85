package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays an audio or video clip, with a play/stop button and a progress bar.
 */
public final class VideoWidget extends ChildGrid {
    /** Indicates if the clip is playing or not. */
    public boolean playing = false;

    /** Indicates if the control button is pressed or not. */
    public boolean pressed = false;

    /** Set to start playback on the next paint. */
    public boolean pendingUpdate = false;

    /** Indicates if the images are loaded or not. */
    public boolean initialized = false;

    /** The URL of the clip. */
    private static String clipUrl = "";

    /** The title of the clip. */
    private static String clipTitle = "";

    /** The clip title shown while the clip is not playing. */
    private static String displayText = "";

    /**
     * The protocol of the current clip, "http" or "rtsp", or empty.
     */
    private String protocol = "";

    /** Set when playback starts, until the loading screen has been shown. */
    private boolean started = false;

    /** The duration of the clip, in milliseconds, or -1 if the duration is unknown. */
    public int durationMs = -1;

    /** Offset position of the background image. */
    public int backgroundX = 0;

    /** Offset position of the background image. */
    public int backgroundY = 0;

    /** The top of the screen area. */
    public int screenY = 33;

    /** The width of the screen area, in pixels. */
    public int screenWidth = 176;

    /** The height of the screen area, in pixels. */
    public int screenHeight = 144;

    /** The left edge of the progress bar. */
    public int progressX = 0;

    /** The top of the progress bar. */
    public int progressY = 0;

    /** The full width of the progress bar. */
    public int progressWidth = 70;

    /** The left edge of the play and stop buttons. */
    public int buttonX = 0;

    /** The top of the play and stop buttons. */
    public int buttonY = 0;

    /** The raised "play" button. */
    public Image playIcon = null;

    /** The depressed "play" button. */
    public Image pauseIcon = null;

    /** The raised "stop" button. */
    public Image stopUpIcon = null;

    /** The depressed "stop" button. */
    public Image stopDownIcon = null;

    /** The background image. */
    public Image background = null;

    /**
     * Applies a named layout value; any other name requests playback on the next paint.
     * @param name   The name of the value.
     * @param value  The value.
     */
    public final void onCommand(String name, String value) {
        try {
            if (name.equals("AVBGX"))  {
                this.backgroundX = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVBGY")) {
                this.backgroundY = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVSCRX")) {
                Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVSCRY")) {
                this.screenY = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVSCRW")) {
                this.screenWidth = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVSCRH")) {
                this.screenHeight = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVBTNX")) {
                this.buttonX = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVBTNY")) {
                this.buttonY = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVPBX")) {
                this.progressX = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVPBY")) {
                this.progressY = Integer.valueOf(value).intValue();
            }
            else if (name.equals("AVPBW")) {
                this.progressWidth = Integer.valueOf(value).intValue();
            }
            else {
                this.pendingUpdate = true;
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Override base method. Ignores the given item.
     */
    public final void addChild(FocusableBox item) {

    }

    public static void setClipUrl(String clipUrl) {
        VideoWidget.clipUrl = clipUrl;
    }

    public static void setClipTitle(String clipTitle) {
        VideoWidget.clipTitle = clipTitle;
    }

    private void startPlayback() {
        displayText = clipTitle;
        playing = true;
        if (VideoWidget.clipUrl.startsWith("rtsp")) {
            MainCanvas.showOverlayNoDelay(VideoWidget.clipUrl, null, this);
            protocol = "rtsp";
            markStarted();
        }
        else if (VideoWidget.clipUrl.startsWith("http")) {
            MainCanvas.showOverlay(VideoWidget.clipUrl, null, this);
            protocol = "http";
            markStarted();
        } else {
            protocol = "http";
            markStarted();
        }
        started = true;
    }

    private void stopPlayback() {
        playing = false;
        String stoppedProtocol = protocol;
        protocol = "";
        if (stoppedProtocol.equals("rtsp")) {
            MainCanvas.restartSession();
        }
        else if (stoppedProtocol.equals("http")) {
            MainCanvas.goHome();
        }
        else {
            MainCanvas.goHome();
        }
    }

    public final boolean handleKey(int keyCode) {
        boolean bool = false;
        int action = 0;
        action = MainCanvas.mapKeyToAction(keyCode);

        if (action == Canvas.FIRE) {
            if (playing) {
                stopPlayback();
                bool = true;
            }
            else {
                startPlayback();
                bool = true;
            }

            onSoftKey(keyCode);
            repaint(true);
        }
        else {
            bool = super.handleKey(keyCode);
        }

        return bool;
    }

    public final boolean onSoftKey(int keyCode) {
        this.pressed = true;

        super.onSoftKey(keyCode);

        repaint(false);

        return true;
    }

    public final boolean onSelectKey(int keyCode) {
        this.pressed = false;

        super.onSelectKey(keyCode);

        repaint(false);

        if (this.started && this.playing) {
            MainCanvas.showLoading();
            this.started = false;
        }

        return true;
    }

    private void loadIcons() {
        playIcon = getImage("AVPLU");
        pauseIcon = getImage("AVPLD");
        stopUpIcon = getImage("AVSTU");
        stopDownIcon = getImage("AVSTD");
        background = getImage("AVBG");
        getImage("AVPB");
        this.initialized = true;
    }

    private void markStarted() {
        System.currentTimeMillis();

        repaint(false);
    }

    public final void refresh() {
        repaint(false);
    }

    public final void paint(Graphics g) {
        String line;
        int lineColor;
        if (!this.initialized) loadIcons();
        int ringColor;
        if (this.pendingUpdate) {
            startPlayback();
            this.pendingUpdate = false;
            if (this.started && this.playing) {
                MainCanvas.showLoading();
                this.started = false;
            }
        }

        // The x offset used to paint the video widget, without repositioning.
        int ox = x + super.offsetX;
        // The y offset used to paint the video widget, without repositioning.
        int oy = y + super.offsetY;

        try {
            g.drawImage(background, ox + backgroundX, oy + backgroundY, Graphics.LEFT|Graphics.TOP);
        } catch (Exception exception) {
            System.out.println("AVWidget Paint1: "+exception.toString());
        }

        if (!this.playing) {
            MainCanvas.F_YELLOW.drawString(g, "Press play to view clip.", ox+super.width/2, oy+super.height/2 - 40, Graphics.HCENTER|Graphics.VCENTER);
            int offset = 0;
            for (int row = -2; row < 3; row++) {
                if (2 == row) {
                    line = displayText.substring(offset);
                    line = MainCanvas.F_WHITE.wrapLast(line, super.width-30);
                    MainCanvas.F_WHITE.drawString(g, line, ox+15, oy+super.height/2 + (10*row), Graphics.LEFT|Graphics.VCENTER);
                }
                else {
                    line = displayText.substring(offset);
                    line = MainCanvas.F_WHITE.wrapLine(line, super.width-30);
                    MainCanvas.F_WHITE.drawString(g, line, ox+15, oy+super.height/2 + (10*row), Graphics.LEFT|Graphics.VCENTER);
                }
                // Advance by one wrapped line, then step back one character.
                offset += MainCanvas.F_WHITE.wrapLine(displayText.substring(offset), super.width-30).length();
                if(offset >= displayText.length())
                    break;
                else
                    offset--;
            }

            try {
                if (pressed) {
                    g.drawImage(pauseIcon, ox + buttonX, oy + buttonY, Graphics.LEFT|Graphics.TOP);
                } else {
                    g.drawImage(playIcon, ox + buttonX, oy + buttonY, Graphics.LEFT|Graphics.TOP);
                }
            } catch (Exception exception) {
                System.out.println("AVWidget Paint3: "+exception.toString());
            }

        } else {

            try {
                if (pressed) {
                    g.drawImage(stopDownIcon, ox + buttonX, oy + buttonY, Graphics.LEFT|Graphics.TOP);
                } else {
                    g.drawImage(stopUpIcon, ox + buttonX, oy + buttonY, Graphics.LEFT|Graphics.TOP);
                }
            }
            catch (Exception exception) {
                System.out.println("AVWidget Paint2: "+exception.toString());
            }
        }

        if(this.focused) {
            ringColor = 16776960;

            g.setColor(ringColor);

            try {
                g.drawArc(ox + buttonX, oy + buttonY, playIcon.getWidth(), playIcon.getHeight(), 0, 360);
            } catch (Exception exception) {
                System.out.println("AVWidget Paint4: "+exception.toString());
            }
        }

        if((this.playing) && (this.durationMs > 0)) {
            long curTime = System.currentTimeMillis();
            long curTimeElapsed = curTime - Hub.getStartTime() - Hub.getPausedMillis() - Hub.getBufferedMillis();

            if(curTimeElapsed > (this.durationMs * 10))
                curTimeElapsed = 0L;
            else
                if(curTimeElapsed > this.durationMs)
                    curTimeElapsed = this.durationMs;

            int pbX = ox + this.progressX - 1;
            int pbWidth = (int) (this.progressWidth * curTimeElapsed / this.durationMs);

            int pbY = oy + this.progressY;

            lineColor = 14540253;
            g.setColor(lineColor);
            g.drawLine(pbX + 2, pbY + 0, pbX + pbWidth + 0, pbY + 0);

            lineColor = 12303291;
            g.setColor(lineColor);
            g.drawLine(pbX + 1, pbY + 1, pbX + pbWidth + 1, pbY + 1);

            lineColor = 10066329;
            g.setColor(lineColor);
            g.drawLine(pbX + 0, pbY + 2, pbX + pbWidth + 2, pbY + 2);

            lineColor = 7829367;
            g.setColor(lineColor);
            g.drawLine(pbX + 0, pbY + 3, pbX + pbWidth + 2, pbY + 3);

            lineColor = 5592405;
            g.setColor(lineColor);
            g.drawLine(pbX + 1, pbY + 4, pbX + pbWidth + 1, pbY + 4);

            lineColor = 3355443;
            g.setColor(lineColor);
            g.drawLine(pbX + 2, pbY + 5, pbX + pbWidth + 0, pbY + 5);

        }

        this.needsRepaint = false;
    }

    public final void parseTimings(PairTableRecord pairs) {
        Enumeration entries;

        long currentTime = 0L;
        long beginTime = 0L;
        long currentTimeStored = 0L;
        long repeatDeltaTime = 0L;
        boolean success = false;

        entries = pairs.entries.elements();
        PairEntry pair;
        String key;
        String value;
        while (entries.hasMoreElements()) {
            pair = (PairEntry)entries.nextElement();
            key = pair.getKey();
            value = pair.getValue();

            // Clip length, in seconds.
            if (key.equals("length")) {
                try {
                    this.durationMs = (Integer.parseInt(value.trim())*1000);
                }
                catch(Exception ex) {
                    this.durationMs = -1;
                }
            }
            // BT: Begin Time
            else if(key.equals("BT")) {
                success = true;
                currentTime  = System.currentTimeMillis();
                beginTime = parseTime(value, currentTime);
            }
            // ET: End Time
            else if(key.equals("ET")) {
                success = true;
                parseTime(value, System.currentTimeMillis());
            }
            // CT: Current time
            else if(key.equals("CT")) {
                success = true;
                currentTime  = System.currentTimeMillis();
                currentTimeStored= parseTime(value, currentTime);
            }
            // RT: Repeat after (sec)
            else if(key.equals("RT")) {
                success = true;
                repeatDeltaTime= parseTime(value, 30L);
            }
            // DT: delta time
            else if(key.equals("DT")) {
                success = true;
                parseTime(value, 0L);
            }
        }

        if(success) {
            long timeSrc;
            timeSrc = System.currentTimeMillis();
            Hub.setPlayStart(timeSrc);

            Hub.setStartTime(timeSrc - (currentTimeStored - beginTime) * 1000L);

            Slot localSlot = new Slot(4);
            localSlot.timestamp = timeSrc + (repeatDeltaTime * 1000L);

            Hub.dispatch(3, localSlot);
        }

        System.currentTimeMillis();
        pairs.entries = null;
    }

    private static long parseTime(String text, long defaultValue) {
        long currentTime = 0L;
        long localTime;
        try {
            localTime = Long.parseLong(text);
        } catch(Exception e) {
            localTime = defaultValue;
        }
        return localTime;
    }

    public final void setRate(int duration) {
        if (this.protocol.equals("rtsp")) {
            this.durationMs = duration;
            repaint(false);
        }
    }
}
