/*
 * Runs one JSR-135 Player at a time on its own polling thread. Player callbacks arrive in
 * playerUpdate and are only turned into ItemHolder messages on Hub queue 1. Each pass of run
 * handles one queue-1 message through handleMessages. Then, while no player is open, it takes one
 * queue-2 request that may open a player from in-memory bytes, and waits up to a second. Results
 * go out as AudioEvent and TextMessage messages on queue 4. The player reference, playerOpen and
 * fromStream are shared by these steps: openPlayer refuses while a player is held, and only the
 * CLOSED callback, handled as id 12, releases it.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * Dedicated thread for media playback. Manages the JSR-135 media engine
 * and brings audio/video file content to the user.
 */
public final class MediaPlayerThread extends Thread implements PlayerListener {
    /**
     * Last request number accepted by updateState. Starting at -1 means the first request with any
     * other number counts as a change and triggers AudioEvent(1).
     */
    public int state = -1;
    public long playStart, pausedMillis;
    /**
     * playerOpen gates queue 2 in run: it becomes true when a player starts, and false only when
     * the CLOSED callback is handled or run exits. fromStream is set by openPlayer, false for a
     * URL player and true for a byte-stream player, and decides which close path dispatches
     * AudioEvent(8).
     */
    public boolean playerOpen, fromStream = true;
    public javax.microedition.media.control.VideoControl videoControl;
    private Player player;
    /**
     * bufferedMillis accumulates the time between matching buffering start and stop events and is
     * zeroed by an id-3 message.
     */
    public long startTime, bufferedMillis;
    private long bufferStart = 0, bufferEnd = 0;
    public boolean videoVisible = false;
    /**
     * Set by an id-3 message so that the next STARTED event recomputes pausedMillis once.
     */
    private boolean resetPending = false;
    public boolean buffering;

    public MediaPlayerThread() {
        startTime = 0;
    }

    /**
     * Called on the player's event thread. It only posts messages, so all state changes happen
     * later on this thread in handleMessages. Any exception, including a failed duration parse, is
     * discarded.
     */
    public final synchronized void playerUpdate(Player player, String event, Object eventData) {
        try {
            if (event.equals(PlayerListener.END_OF_MEDIA)) {
                Hub.dispatch(1, new ItemHolder(1));
            } else if (event.equals(PlayerListener.STARTED)) {
                Hub.dispatch(1, new ItemHolder(8));
            } else if (event.equals(PlayerListener.CLOSED)) {
                Hub.dispatch(1, new ItemHolder(12));
            } else if (event.equals(PlayerListener.STOPPED)) {
                Hub.dispatch(1, new ItemHolder(4));
            } else if (event.equals("bufferingStarted")) {
                Hub.dispatch(1, new ItemHolder(13));
            } else if (event.equals("bufferingStopped")) {
                Hub.dispatch(1, new ItemHolder(14));
            } else if (event.equals(PlayerListener.ERROR)) {
                Hub.dispatch(1, new ItemHolder(9));
            } else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
                Hub.dispatch(1, new ItemHolder(10));
            } else if (event.equals(PlayerListener.VOLUME_CHANGED)) {
                Hub.dispatch(1, new ItemHolder(11));
            } else if (event.equals(PlayerListener.DURATION_UPDATED)) {
                // Duration event data is a Long in microseconds, and dividing by 1000 gives
                // milliseconds, so 90000000 becomes 90000, sent as AudioEvent(6) on queue 4.
                Hub.dispatch(4, new AudioEvent(6, Integer.valueOf(eventData.toString()).intValue() / 1000));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only when the number differs from the stored one, so callers dispatch
     * AudioEvent(1) once per new request even if the same number arrives again.
     */
    private boolean updateState(int newState) {
        if (state != newState) {
            state = newState;
            return true;
        } else {
            return false;
        }
    }

    private void showVideo() {
        videoVisible = true;
        if (videoControl != null) {
            videoControl.setVisible(videoVisible);
        }
    }

    private void hideVideo() {
        videoVisible = false;
        if (videoControl != null) {
            videoControl.setVisible(videoVisible);
        }
        // Dispatched even when there is no video control, so queue 4 receives every hide request.
        Hub.dispatch(4, new AudioEvent(7));
    }

    /**
     * Stops the player only if it is started, and ignores stop failures so close still runs. The
     * reference is not cleared here; that waits for the CLOSED callback (id 12). URL players
     * report AudioEvent(8) from here, while stream players get it from the id-2 branch, so an id-2
     * request dispatches it exactly once either way.
     */
    private void closePlayer() {
        if (player != null) {
            try {
                if (player.getState() == javax.microedition.media.Player.STARTED) {
                    player.stop();
                }
            } catch (Exception ex) {
            }
            player.close();
        }
        if (!fromStream) {
            Hub.dispatch(4, new AudioEvent(8));
        }
    }

    /** Handles one pending player event from queue 1. */
    private void handleMessages() {
        // Handles at most one message per call, so a burst of callbacks is drained one per loop
        // pass, with up to a second's wait between passes.
        if (0 < Hub.pendingCount(1)) {
            // Every Throwable from handling, such as a cast failure on an unexpected message
            // class, is discarded so the run loop keeps going.
            try {
                Message msg;
                switch ((msg = Hub.pollMessage(1)).type) {
                    case 1:
                        ItemHolder pi = (ItemHolder) msg;
                        switch (pi.id) {
                            // End of media: a URL player also reports AudioEvent(2) before
                            // closing, while a stream player closes without it.
                            case 1:
                                if (!fromStream) {
                                    Hub.dispatch(4, new AudioEvent(2));
                                }
                                closePlayer();
                                if (!fromStream) {
                                    return;
                                }
                                return;
                            case 2:
                                closePlayer();
                                if (fromStream) {
                                    Hub.dispatch(4, new AudioEvent(8));
                                }
                                return;
                            case 3:
                                // Timing reset: pausedMillis is recomputed at the next STARTED
                                // event through resetPending.
                                bufferedMillis = 0;
                                pausedMillis = 0;
                                resetPending = true;
                                return;
                            case 5:
                                if (updateState(pi.index)) {
                                    Hub.dispatch(4, new AudioEvent(1));
                                }
                                return;
                            case 8:
                                bufferStart = 0;
                                bufferEnd = 0;
                                if (resetPending) {
                                    if (!fromStream) {
                                        // For a URL player pausedMillis becomes the time elapsed
                                        // since playStart; for a stream it is zero.
                                        pausedMillis = System.currentTimeMillis() - playStart;
                                    } else {
                                        pausedMillis = 0;
                                    }
                                    resetPending = false;
                                }
                                return;
                            case 9:
                                // Ids 9 and 10 close the player, and the resulting CLOSED callback
                                // then clears it through id 12.
                                player.close();
                                return;
                            case 10:
                                player.close();
                                return;
                            case 12:
                                playerOpen = false;
                                // Dropping the reference lets openPlayer accept the next request
                                // and reopens queue 2 in run.
                                player = null;
                                if (!fromStream) {
                                    return;
                                }
                                return;
                            case 13:
                                buffering = true;
                                // Example: start at 10000 ms and stop at 10750 ms adds 750 to
                                // bufferedMillis. A stop without a prior start is ignored through
                                // the buffering flag.
                                bufferStart = System.currentTimeMillis();
                                return;
                            case 14:
                                if (buffering) {
                                    bufferEnd = System.currentTimeMillis();
                                    bufferedMillis += bufferEnd - bufferStart;
                                    bufferStart = 0;
                                    bufferEnd = 0;
                                    buffering = false;
                                }
                                return;
                            case 16:
                                // Opens pi.title as a URL. If a player is still held, openPlayer
                                // returns false at once and AudioEvent(3) is reported.
                                if (updateState(pi.index)) {
                                    Hub.dispatch(4, new AudioEvent(1));
                                }
                                if (!openPlayer(pi.title, null, null)) {
                                    Hub.dispatch(4, new AudioEvent(3));
                                }
                                return;
                            case 17:
                                showVideo();
                                return;
                            case 18:
                                hideVideo();
                                return;
                            default:
                                return;
                        }
                    case 5:
                        break;
                    default:
                        return;
                }
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Makes up to five attempts to create and start a player, from url when it is non-null,
     * otherwise from binStm with the given MIME type. A failed attempt detaches and closes any
     * player it created before retrying. On success it reports AudioEvent(5), sets up direct video
     * when the player has a VideoControl, and returns true. After five failures it closes and
     * clears player and returns false.
     */
    private boolean openPlayer(String url, String mime, ByteArrayInputStream binStm) {
        int attempts = 5;
        if (player != null) {
            return false;
        }
        while (attempts > 0) {
            attempts -= 1;
            try {
                if (url != null) {
                    fromStream = false;
                    player = Manager.createPlayer(url);
                } else {
                    fromStream = true;
                    // Rewinds the stream to its mark, position 0 unless marked, so each retry
                    // feeds the player the full data.
                    binStm.reset();
                    player = Manager.createPlayer(binStm, mime);
                }
                player.addPlayerListener(this);
                player.start();
                playerOpen = true;
            } catch (MediaException me) {
                if (player != null) {
                    player.removePlayerListener(this);
                    player.close();
                }
                me.printStackTrace();
                continue;
            } catch (IllegalArgumentException iae) {
                if (player != null) {
                    player.removePlayerListener(this);
                    player.close();
                }
                iae.printStackTrace();
                continue;
            } catch (Exception ex) {
                if (player != null) {
                    player.removePlayerListener(this);
                    player.close();
                }
                ex.printStackTrace();
                continue;
            }
            Hub.dispatch(4, new AudioEvent(5));
            videoControl = (VideoControl) ((Controllable) player).getControl("VideoControl");
            if (videoControl != null) {
                Hub.dispatch(4, new AudioEvent(4));
                // Video is drawn directly on the main canvas. If an overlay exists, the video is
                // placed at x 32, 10 pixels below the overlay's top, and sized to the overlay.
                // Placement failures are ignored and the video is still shown.
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, MainCanvas.instance);
                try {
                    if (MainCanvas.overlay != null) {
                        videoControl.setDisplayLocation(32, MainCanvas.overlay.screenY + 10);
                        videoControl.setDisplaySize(MainCanvas.overlay.screenWidth, MainCanvas.overlay.screenHeight);
                    }
                } catch (Exception ex) {
                }
                showVideo();
            } else {
                videoControl = null;
            }
            return true;
        }
        if (player != null) {
            player.close();
        }
        player = null;
        return false;
    }

    /**
     * Loops until an exception escapes; each pass handles queue 1, then queue 2, then waits.
     */
    public final void run() {
        try {
            do {
                handleMessages();
                // stream requests arrive on queue 2 and are only taken while no player is open
                if (!playerOpen && 0 < Hub.pendingCount(2)) {
                    Message msg;
                    switch ((msg = Hub.pollMessage(2)).type) {
                        case 5:
                            // A type-5 message is a BaseTimedWidget: kind 4 carries audio bytes as
                            // a QcpBlock, and kind 6 only reports AudioEvent(2).
                            BaseTimedWidget sr = (BaseTimedWidget) msg;
                            switch (sr.kind) {
                                case 4:
                                    QcpBlock sref = (QcpBlock) sr;
                                    if (updateState(sr.requestNumber)) {
                                        // startTime marks when a new request number arrived; a
                                        // repeat of the same number keeps the earlier time.
                                        startTime = System.currentTimeMillis();
                                        Hub.dispatch(4, new AudioEvent(1));
                                    }
                                    if (sref.data != null) {
                                        ByteArrayInputStream binStm = new ByteArrayInputStream(sref.data);
                                        // Plays the bytes with AppConfig.audioMimeType. On
                                        // success, MainCanvas.setAnimationSync receives the
                                        // block's baseTime and request number.
                                        if (!openPlayer(null, AppConfig.audioMimeType, binStm)) {
                                            Hub.dispatch(4, new AudioEvent(3));
                                        } else {
                                            MainCanvas.setAnimationSync(sref.baseTime, sr.requestNumber);
                                        }
                                    }
                                    // Called whether or not the player opened, and also when data
                                    // was null.
                                    sref.clearData();
                                    break;
                                case 6:
                                    Hub.dispatch(4, new AudioEvent(2));
                                    break;
                                default:
                                    break;
                            }
                            // Sent after every type-5 message, whatever its kind, before falling
                            // through to break.
                            Hub.dispatch(4, new TextMessage(3, "", ""));
                        case 1:
                        case 4:
                        default:
                            break;
                    }
                }
                synchronized (this) {
                    try {
                        // Waits up to 1000 ms on this object. A notify or an interruption ends the
                        // wait early, and the interruption is ignored.
                        this.wait(1000);
                    } catch (InterruptedException ex) {
                    }
                }
            } while (true);
        } catch (Exception ex) {
            // Leaving the loop ends the thread for good; clearing playerOpen is the only cleanup.
            playerOpen = false;
            ex.printStackTrace();
        }
    }
}
