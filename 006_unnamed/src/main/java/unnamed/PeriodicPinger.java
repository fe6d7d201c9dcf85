/*
 * Reports the playback position to a ping URL on a chain of one-shot timer tasks. start schedules
 * the first tick if the expiry is not yet reached. Each tick first checks that the player id
 * captured at construction still matches and that the expiry is not reached. It then pings and
 * schedules the next tick, so the chain ends as soon as either check fails.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.io.HttpConnection;

/** Sends periodic pings during playback. */
public final class PeriodicPinger {
    public Timer timer = new Timer();
    public VideoPlayer2 player;
    public long intervalMillis;
    public int lastPlayerId;

    public PeriodicPinger(long intervalMillis, VideoPlayer2 player) {
        this.player = player;
        this.lastPlayerId = player.getPlayerId();
        this.intervalMillis = intervalMillis;
    }

    public final void start() {
        if (!isExpired()) {
            this.timer.schedule(new TickTask(this), this.intervalMillis);
        }
    }

    private void sendPing() {
        StringBuffer sb;
        // The position is sent in whole seconds.
        long playerTime = this.player.getPositionMillis() / 1000;
        long mediaId = MovieCanvas.getMediaId();
        String pingUrl = MovieCanvas.getPingUrl();
        int chunkIndex = MovieCanvas.getChunkIndex();
        if (pingUrl == null || pingUrl.equals("")) {
            return;
        }
        try {
            if (!pingUrl.startsWith("http://")) {
                pingUrl = AppConfig.baseUrl + pingUrl;
            }
            sb = new StringBuffer();
            sb.append(pingUrl).append("?time=").append(playerTime).append("&mid=").append(mediaId).append("&chunk=").append(chunkIndex);
            HttpConnection conn = HttpRequestBuilder.openConnection(sb.toString(), "*/*");
            // Only the response code is read and the connection is always closed. Any error is
            // dropped, so a failed ping does not break the tick chain.
            try {
                conn.getResponseCode();
            } finally {
                conn.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts event 10 and returns true once the expiry time falls within the next interval.
     */
    private boolean isExpired() {
        long durationMillis = MovieCanvas.getContentId();
        // A value of 0 turns the check off. Otherwise it expires once now plus one interval
        // reaches the value, so with a 30000 ms interval, a value 20 s ahead already counts as
        // expired.
        if (durationMillis != 0 && System.currentTimeMillis() + this.intervalMillis >= durationMillis) {
            EventDispatcher.post(4, new ValueItem(10));
            return true;
        }
        return false;
    }

    public final void tick() {
        if (this.lastPlayerId == this.player.getPlayerId()) {
            if (!isExpired()) {
                sendPing();
                this.timer.schedule(new TickTask(this), this.intervalMillis);
            }
        }
    }
}
