package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * A live (rtsp) clip picked on the clip page: play hands its locator to the handset's player, which
 * draws the video itself, and it plays with no end of its own until the stop button or the soft key
 * stops it and gives the page back; it plays again after.
 */
public class LiveClipTest {

    /** The player shows the handset's video and goes on showing it. */
    private static void playing() throws InterruptedException {
        assertTrue(Pages.held(() -> MainCanvas.alertShowing && MainCanvas.overlay != null && MainCanvas.overlay.playing));
        Thread.sleep(3000);
        assertTrue(MainCanvas.alertShowing && MainCanvas.overlay != null && MainCanvas.overlay.playing);
    }

    /** The page, its clip stopped, once the media thread has handled the stop (it takes one message a second). */
    private static void stopped() throws InterruptedException {
        assertTrue(Pages.held(() -> MainCanvas.overlay == null && !MainCanvas.alertShowing && Hub.pendingCount(1) == 0));
        Thread.sleep(1000);
        assertEquals("Highlights", Pages.title());
        assertTrue(Pages.count(52, 124, 68, 140, 0x00aa00) > 200); // play button
    }

    @Test
    public void liveClipPlaysUntilStoppedAndPlaysAgain() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openHighlights();
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE); // picks the live clip (same page, no reload)
            Pages.press(Canvas.UP);
            Pages.press(Canvas.UP);
            Pages.press(Canvas.FIRE);
            playing();
            Pages.press(Canvas.FIRE);
            stopped();
            Pages.press(Canvas.FIRE);
            playing();
            Emu.key(-6);
            stopped();
        } finally {
            Pages.stopServer();
        }
    }
}
