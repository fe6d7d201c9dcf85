package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * A link to a page the server does not have: network errors are below the alert level, so the
 * loader retries quietly behind the loading dialog; the soft key cancels the loading and the page
 * stays usable.
 */
public class AlertTest {

    @Test
    public void missingPageKeepsLoadingUntilSoftKeyCancelsIt() throws Exception {
        Pages.startAtHome();
        try {
            Pages.intoBody();
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> Pages.requests("/NFL4/web/standings.php?s=0") >= 3));
            assertTrue(Pages.count(28, 90, 148, 120, 0x404040) > 1000);
            assertEquals("Gridiron Hub", Pages.title());
            Emu.key(-6);
            assertTrue(Pages.held(() -> Pages.count(28, 90, 148, 120, 0x404040) == 0));
            // keys work again: Options opens
            Emu.key(-7);
            assertTrue(Pages.held(() -> Pages.count(28, 60, 148, 78, 0x202020) > 500));
        } finally {
            Pages.stopServer();
        }
    }
}
