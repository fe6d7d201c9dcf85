package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import harness.Emu;

/**
 * A live (rtsp) clip: the player page hands its locator to the handset's player, which draws the video
 * itself, and it plays with no end of its own until FIRE stops it and gives the page back; it plays
 * again, and Back stops it and then leaves the page.
 */
public class LiveClipTest {

    /** The player is open and stays open, with no "Connection failed". */
    private static void playing() throws InterruptedException {
        Emu.Condition open = () -> EventDispatcher.player.loaded && MovieCanvas.currentContent != null
                && MovieCanvas.currentContent.playing && !(Emu.current() instanceof Alert);
        assertTrue(Emu.waitFor(open, 10000));
        Thread.sleep(3000);
        assertTrue(open.holds());
    }

    /** The page, its clip stopped, once the media thread has handled the stop (it takes one message a second). */
    private static void stopped() throws InterruptedException {
        assertTrue(Emu.waitFor(() -> !EventDispatcher.player.loaded && MovieCanvas.currentContent == null
                && EventDispatcher.count(1) == 0, 10000));
        Thread.sleep(1000);
        assertEquals("Player", Film.title());
    }

    @Test
    public void liveClipPlaysUntilStoppedAndPlaysAgain() throws Exception {
        Film.startAtClips();
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Player"));
        playing();
        Emu.key(Film.FIRE);
        stopped();
        Emu.key(Film.FIRE);
        playing();
        Emu.key(Film.SOFT_LEFT);
        stopped();
        Emu.key(Film.SOFT_LEFT);
        assertTrue(Film.titleIs("Clips"));
    }
}
