package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * Playback pings (PeriodicPinger) for the open clip: sent every period with the player time, media
 * id and chunk, until the clip's expiry falls within the next period; then the clip is closed.
 * (No player can be opened in MicroEmulator, so the pinger is started here as openPlayer starts it.)
 */
public class PingTest {

    static int pings() {
        int n = 0;
        for (int i = 0; i < Film.server.requests.size(); i++) {
            n += Film.server.requests.elementAt(i).equals("/vod/ping?time=0&mid=42&chunk=3") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pingsEveryPeriodUntilExpiryClosesTheClip() throws Exception {
        Film.start();
        VideoPlayer clip = new VideoPlayer();
        clip.pingUrl = "/ping";
        clip.mediaId = 42;
        clip.chunkIndex = 3;
        clip.updateInterval = 300;
        MovieCanvas.currentContent = clip;
        new PeriodicPinger(MovieCanvas.getPingInterval(), EventDispatcher.player).start();
        assertTrue(Emu.waitFor(() -> pings() >= 3, 10000));
        assertSame(clip, MovieCanvas.currentContent);

        clip.expiry = System.currentTimeMillis() + 200;
        assertTrue(Emu.waitFor(() -> MovieCanvas.currentContent == null, 10000));
        Film.settled();
        int sent = pings();
        Thread.sleep(1000);
        assertEquals(sent, pings());
    }
}
