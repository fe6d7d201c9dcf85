package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * A page larger than a pool buffer (100000 bytes) is never taken: the loader tries ten times,
 * then hides the loading dialog, goes Back and the ticker shows its "Network!" alert.
 */
public class OversizedPageTest {

    @Test
    public void oversizedPageIsDroppedAfterTenTriesAndTickerShowsNetworkAlert() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(0, "Scores");
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team DAL"));
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertTrue(Emu.waitFor(() -> Pages.requests("/NFL4/web/big.php") == 10, 20000));
            assertTrue(Pages.held(() -> Pages.count(0, 186, 176, 198, 0x880000) + Pages.count(0, 186, 176, 198, 0x440000) > 500));
            assertTrue(Pages.held(() -> Pages.count(28, 90, 148, 120, 0x404040) == 0));
            Thread.sleep(500);
            assertEquals(10, Pages.requests("/NFL4/web/big.php"));
            assertEquals("Scores", Pages.title());
        } finally {
            Pages.stopServer();
        }
    }
}
