/*
 * Runs media playback on its own thread around a single MMAPI Player at a time. run loops forever:
 * it drains command records from queue 1, then, only while no player is loaded, takes one message
 * from queue 2 and may open a player from a data chunk's bytes, then waits up to one second.
 * playerUpdate is the Player listener, and it turns each player event into a command record on
 * queue 1, so reactions happen in processMessages on this thread. Status codes, dialogs and
 * durations go out on queue 4. openPlayer sets loaded, and the "closed" event, handled as command
 * 12, clears it together with the player reference.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class VideoPlayer2 extends Thread implements PlayerListener {
    public boolean buffering = false;
    public boolean loaded = false;
    /**
     * -1 until the first sequence arrives, so any real sequence number counts as a change in
     * setStreamSequence.
     */
    public int streamSequence = -1;
    /**
     * Wall-clock milliseconds at which run saw a chunk with a new stream sequence.
     */
    public long startTime = 0L;
    /**
     * Total milliseconds spent buffering, summed over bufferingStarted/bufferingStopped pairs and
     * reset by command 3.
     */
    public long bufferingTime = 0L;
    private long bufferStart = 0L;
    private long bufferEnd = 0L;
    /**
     * Set by command 3 and cleared by the next "started" event, which is also when pauseDuration
     * is worked out.
     */
    private boolean awaitingStart = false;
    /**
     * A new one is created and started after each successful player creation, using the interval
     * from MovieCanvas.
     */
    private PeriodicPinger progressTimer;
    public boolean paused = false;
    /**
     * True when the current player came from a byte stream and false when it came from a URL; this
     * decides which status codes end-of-media and close post.
     */
    public boolean fromStream = true;
    public long pausedAt = 0L;
    public long pauseDuration = 0L;
    /**
     * Mirrors the value last passed to VideoControl.setVisible.
     */
    public boolean videoVisible = false;
    private Player player = null;
    public VideoControl videoControl = null;
    
    public VideoPlayer2() {
        super();
        this.startTime = 0L;
    }
    
    /**
     * Maps each player event name to a command code posted on queue 1; unknown events are dropped.
     * durationUpdated carries microseconds, divided here to milliseconds and then to seconds, e.g.
     * 90000000 becomes 90. A parse failure or null value is swallowed by the catch.
     */
    public final synchronized void playerUpdate(final Player player, final String s, final Object obj) {
        try {
            if (s.equals("endOfMedia")) {
                EventDispatcher.post(1, new ItemRecord(1));
            } else if (s.equals("started")) {
                EventDispatcher.post(1, new ItemRecord(8));
            } else if (s.equals("closed")) {
                EventDispatcher.post(1, new ItemRecord(12));
            } else if (s.equals("stopped")) {
                EventDispatcher.post(1, new ItemRecord(4));
            } else if (s.equals("bufferingStarted")) {
                EventDispatcher.post(1, new ItemRecord(13));
            } else if (s.equals("bufferingStopped")) {
                EventDispatcher.post(1, new ItemRecord(14));
            } else if (s.equals("error")) {
                EventDispatcher.post(1, new ItemRecord(9));
            } else if (s.equals("deviceUnavailable")) {
                EventDispatcher.post(1, new ItemRecord(10));
            } else if (s.equals("volumeChanged")) {
                EventDispatcher.post(1, new ItemRecord(11));
            } else if (s.equals("durationUpdated")) {
                EventDispatcher.post(4, new ValueItem(6, (int) (Long.parseLong(obj.toString()) / 1000)));
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns true only when the number differs from the stored one: -1 then 5 gives true, and 5
     * again gives false.
     */
    private boolean setStreamSequence(final int streamSequence) {
        if (this.streamSequence != streamSequence) {
            this.streamSequence = streamSequence;
            return true;
        }
        return false;
    }
    
    /**
     * The player's hashCode serves as an identity for the current player; 0 means no player.
     */
    public final int getPlayerId() {
        if (player != null) {
            return player.hashCode();
        }
        return 0;
    }
    
    public final void togglePause() {
        // State 0 is Player.CLOSED. The flag is only changed after stop or start succeeds, so a
        // failing call leaves paused as it was.
        if (player == null || player.getState() == 0) {
            return;
        }
        try {
            if (!paused) {
                player.stop();
                paused = true;
                return;
            }
            player.start();
            paused = false;
        }
        catch (Exception ex) {}
    }
    
    private void showVideo() {
        videoVisible = true;
        if (videoControl != null) {
            videoControl.setVisible(videoVisible);
        }
    }
    
    /**
     * Hiding also posts status 7, which showing does not do.
     */
    private void hideVideo() {
        videoVisible = false;
        if (videoControl != null) {
            videoControl.setVisible(videoVisible);
        }
        EventDispatcher.post(4, new ValueItem(7));
    }
    
    /**
     * Stops only a STARTED player (state 400) and ignores stop failures so close still runs. The
     * player field stays set until the "closed" event clears it as command 12. URL players post
     * status 8 here; stream players get theirs from command 2.
     */
    private void closePlayer() {
        if (player != null) {
            try {
                if (player.getState() == 400) {
                    player.stop();
                }
            }
            catch (Exception ex) {}
            player.close();
        }
        if (!fromStream) {
            EventDispatcher.post(4, new ValueItem(8));
        }
    }
    
    /**
     * getMediaTime is in microseconds, so 2500000 becomes 2500 ms; 0 is returned with no player or
     * a closed one.
     */
    public final long getPositionMillis() {
        if (player != null && player.getState() != 0) {
            return player.getMediaTime() / 1000L;
        }
        return 0L;
    }
    
    /**
     * Drains queue 1 completely; only type-1 records with known command codes act. A Throwable
     * from one message is caught inside the loop so the rest still get processed.
     */
    private void processMessages() {
        while (0 < EventDispatcher.count(1)) {
            try {
                Message o = null;
                o = EventDispatcher.poll(1);
                switch (o.type) {
                    case 1: {
                        switch (((ItemRecord)o).command) {
                            // End of media: URL players report status 2 before closing, and stream
                            // players close without it.
                            case 1: {
                                if (!fromStream) {
                                    EventDispatcher.post(4, new ValueItem(2));
                                }
                                this.closePlayer();
                                if (!fromStream) {
                                    o = null;
                                    continue;
                                }
                                continue;
                            }
                            // Each player kind gets exactly one status 8 on this path: URL players
                            // from closePlayer, stream players from the post below.
                            case 2: {
                                this.closePlayer();
                                if (fromStream) {
                                    EventDispatcher.post(4, new ValueItem(8));
                                }
                                continue;
                            }
                            // Playback started: stale buffer marks are cleared, and if command 3
                            // armed awaitingStart, pauseDuration becomes the time since pausedAt
                            // for URL players or 0 for stream players.
                            case 8: {
                                bufferStart = 0L;
                                bufferEnd = 0L;
                                if (awaitingStart) {
                                    if (!fromStream) {
                                        pauseDuration = System.currentTimeMillis() - pausedAt;
                                    }
                                    else {
                                        pauseDuration = 0L;
                                    }
                                    awaitingStart = false;
                                    continue;
                                }
                                continue;
                            }
                            case 5: {
                                if (setStreamSequence(((ItemRecord)o).sequence)) {
                                    EventDispatcher.post(4, new ValueItem(1));
                                }
                                continue;
                            }
                            case 13: {
                                buffering = true;
                                bufferStart = System.currentTimeMillis();
                                continue;
                            }
                            // Adds the stall length, e.g. a start at 1000 and a stop at 1750 add
                            // 750 ms; a stop with no matching start is ignored.
                            case 14: {
                                if (buffering) {
                                    bufferEnd = System.currentTimeMillis();
                                    bufferingTime += bufferEnd - bufferStart;
                                    bufferStart = 0L;
                                    bufferEnd = 0L;
                                    buffering = false;
                                    continue;
                                }
                                continue;
                            }
                            case 17: {
                                showVideo();
                                continue;
                            }
                            case 18: {
                                hideVideo();
                                o = null;
                                continue;
                            }
                            // Resets the timing totals and arms awaitingStart for the next
                            // "started" event.
                            case 3: {
                                bufferingTime = 0L;
                                pauseDuration = 0L;
                                awaitingStart = true;
                                continue;
                            }
                            // Opens a URL at the record's start position. openPlayer refuses while
                            // a player is still set, so the previous player must already have
                            // passed through command 12; a refusal or failure posts status 3.
                            case 16: {
                                if (player != null) {
                                    this.hideVideo();
                                }
                                if (setStreamSequence(((ItemRecord)o).sequence)) {
                                    EventDispatcher.post(4, new ValueItem(1));
                                }
                                if (!this.openPlayer(((ItemRecord)o).url, null, null, ((ItemRecord)o).startPosition)) {
                                    EventDispatcher.post(4, new ValueItem(3));
                                    o = null;
                                    continue;
                                }
                                continue;
                            }
                            // The "closed" event clears the player and loaded, which lets run
                            // accept the next chunk and openPlayer create a new player.
                            case 12: {
                                loaded = false;
                                player = null;
                                paused = false;
                                EventDispatcher.post(4, new ValueItem(9));
                                continue;
                            }
                            // Device loss and player errors both just close the player; the
                            // resulting "closed" event comes back later as command 12.
                            case 10: {
                                player.close();
                                continue;
                            }
                            case 9: {
                                player.close();
                                continue;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            catch (Throwable t) {}
        }
    }
    
    /**
     * Makes up to 5 attempts. A non-null uri gives a URL player, and otherwise the stream and MIME
     * type are used. n is the start position handed to setMediaTime, so it is in microseconds, and
     * 0 means play from the start. Returns true on the first success and false if a player already
     * exists or every attempt fails.
     */
    private boolean openPlayer(final String uri, final String type, final ByteArrayInputStream stream, final long n) {
        int n2 = 5;
        if (player != null) {
            return false;
        }
        while (n2 > 0) {
            --n2;
            try {
                if (uri != null) {
                    fromStream = false;
                    player = Manager.createPlayer(uri);
                }
                else {
                    fromStream = true;
                    player = Manager.createPlayer(stream, type);
                }
                player.addPlayerListener(this);
                player.start();
                progressTimer = null;
                progressTimer = new PeriodicPinger(MovieCanvas.getPingInterval(), this);
                progressTimer.start();
                loaded = true;
            }
            catch (MediaException ex3) {
                // A failed attempt detaches this listener and closes any half-built player before
                // trying again.
                if (player != null) {
                    player.removePlayerListener(this);
                    player.close();
                }
                ex3.printStackTrace();
                continue;
            }
            catch (IllegalArgumentException ex) {
                if (player != null) {
                    player.removePlayerListener(this);
                    player.close();
                }
                ex.printStackTrace();
                continue;
            }
            catch (Exception ex2) {
                if (player != null) {
                    player.removePlayerListener(this);
                    player.close();
                }
                ex2.printStackTrace();
                continue;
            }
            // From the start, readiness (status 5) is reported at once; a resumed position reports
            // it only after the seek below.
            if (n == 0L) {
                EventDispatcher.post(4, new ValueItem(5));
            }
            // Without a VideoControl, e.g. for audio-only media, no display setup, visibility
            // change or seek happens, even when n is nonzero.
            videoControl = (VideoControl)((Controllable)player).getControl("VideoControl");
            if (videoControl != null) {
                EventDispatcher.post(4, new ValueItem(4));
                // Video is drawn directly on the canvas at the current content's location and
                // size; positioning failures are ignored and playback continues.
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, MovieCanvas.instance);
                try {
                    if (MovieCanvas.currentContent != null) {
                        videoControl.setDisplayLocation(MovieCanvas.currentContent.displayX, MovieCanvas.currentContent.displayY);
                        videoControl.setDisplaySize(MovieCanvas.currentContent.displayWidth, MovieCanvas.currentContent.displayHeight);
                    }
                }
                catch (Exception ex4) {}
                try {
                    if (n != 0L) {
                        // The seek mutes and hides the video, waits until playback is running,
                        // then prefers a pending timer mark over n. It clears the mark, restores
                        // the volume and posts status 5.
                        final VolumeControl volumeControl = (VolumeControl)((Controllable)player).getControl("VolumeControl");
                        final int level = volumeControl.getLevel();
                        volumeControl.setLevel(0);
                        if (videoControl != null) {
                            videoControl.setVisible(false);
                        }
                        // spin until playback has really started before seeking
                        while (player.getMediaTime() == -1L || player.getState() != 400 || player.getMediaTime() == 0L) {}
                        final long timerMark;
                        if ((timerMark = MovieCanvas.getTimerMark()) != -1L) {
                            player.setMediaTime(timerMark);
                        }
                        else {
                            player.setMediaTime(n);
                        }
                        MovieCanvas.clearTimerMark();
                        volumeControl.setLevel(level);
                        EventDispatcher.post(4, new ValueItem(5));
                    }
                }
                catch (Exception ex5) {
                    // A failed seek posts status 3, but the video is still shown below.
                    EventDispatcher.post(4, new ValueItem(3));
                }
                this.showVideo();
            }
            else {
                videoControl = null;
            }
            return true;
        }
        // All 5 attempts failed: the user sees a dialog and the player reference is cleared so a
        // later open can proceed.
        EventDispatcher.post(4, new DialogMessage(1, "Connection failed",
                "Connection failure.  If this issue continues, please restart this application and try again."));
        if (player != null) {
            player.close();
        }
        player = null;
        return false;
    }
    
    /**
     * Never returns normally; each pass drains commands, may consume one stream message, then
     * sleeps.
     */
    public final void run() {
        try {
            while (true) {
                this.processMessages();
                // New chunks are taken only while no player is loaded, so each chunk's player must
                // close before the next chunk starts.
                if (!loaded && 0 < EventDispatcher.count(2)) {
                    final Message message = EventDispatcher.poll(2);
                    switch (message.type) {
                        case 5: {
                            final Box box = (Box)message;
                            switch (box.kind) {
                                case 4: {
                                    final DataChunk dataChunk = (DataChunk)box;
                                    // A new sequence records its arrival time and posts status 1.
                                    if (this.setStreamSequence(box.sequence)) {
                                        startTime = System.currentTimeMillis();
                                        EventDispatcher.post(4, new ValueItem(1));
                                    }
                                    if (dataChunk.data != null) {
                                        final ByteArrayInputStream stream = new ByteArrayInputStream(dataChunk.data);
                                        // Chunk bytes play as audio from offset 0; on success the
                                        // chunk's start time and sequence set the image deadline.
                                        if (!this.openPlayer(null, AppConfig.audioMimeType, stream, 0L)) {
                                            EventDispatcher.post(4, new ValueItem(3));
                                        }
                                        else {
                                            MovieCanvas.setImageDeadline(dataChunk.startTime, dataChunk.sequence);
                                        }
                                    }
                                    // The chunk's data is released whether or not a player opened.
                                    dataChunk.clearData();
                                    break;
                                }
                                case 6: {
                                    EventDispatcher.post(4, new ValueItem(2));
                                    break;
                                }
                            }
                            // Every type-5 message ends with dialog 3, whatever its kind; messages
                            // of other types are dropped.
                            EventDispatcher.post(4, new DialogMessage(3, "", ""));
                            break;
                        }
                    }
                }
                // wait must hold this object's monitor, and the one-second timeout bounds how long
                // a posted command can sit before the next drain.
                synchronized (this) {
                    try {
                        this.wait(1000L);
                    }
                    catch (InterruptedException ex) {}
                }
            }
        }
        catch (Exception ex2) {
            // Any escaping exception ends the thread for good, leaving loaded false.
            loaded = false;
            ex2.printStackTrace();
        }
    }
}
