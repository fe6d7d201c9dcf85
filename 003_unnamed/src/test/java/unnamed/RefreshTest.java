package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * A page with SST / SRT is requested again every SRT seconds with s=SST, in place (no history
 * entry), and the ticker blinks its "Live!" alert meanwhile.
 */
public class RefreshTest {

    @Test
    public void livePageIsRefreshedWithSessionStateAndTickerBlinks() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(6, "Live");
            assertEquals("state 0", Pages.text("LV1"));
            assertTrue(Pages.waitRequest("/NFL4/web/live.php?s=7"));
            assertTrue(Pages.held(() -> "state 7".equals(Pages.text("LV1"))));
            assertTrue(Pages.held(() -> Pages.count(0, 186, 176, 198, 0x004400) + Pages.count(0, 186, 176, 198, 0x002200) > 500));
            // keys are dropped while a refresh is taken in
            assertTrue(Pages.held(() -> Pages.requests("/NFL4/web/live.php?s=7") >= 2 && Pages.idle()));
            Emu.key(-6);
            assertTrue(Pages.shows("Gridiron Hub"));
        } finally {
            Pages.stopServer();
        }
    }
}
