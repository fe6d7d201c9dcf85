package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * Start as a user meets it: the splash while the first page is on its way (held back by the
 * relay), then the page the content server sent, with its header, nav bar and the Back / Options
 * soft key labels.
 */
public class NFLMobileStartTest {

    @Test
    public void showsSplashThenFirstPageWithNavBarAndSoftKeys() throws Exception {
        Pages.pass.drainPermits();
        Pages.startServer();
        try {
            Emu.start("003_unnamed.jad");
            assertTrue(Emu.current() instanceof MainCanvas);
            // the blank splash placeholder, centred on black
            assertTrue(Pages.held(() -> Emu.shown() != null && (Emu.shown()[110 * 176 + 88] & 0xffffff) == 0x404040));
            assertEquals(0, Emu.shown()[0] & 0xffffff);
            assertEquals(0, Pages.content.requests.size());
            Pages.pass.release(100);
            assertTrue(Pages.held(() -> Pages.count(0, 0, 176, 20, 0x003366) > 1000));
            assertEquals("/NFL4/web/page2.php?s=0&v=1.0", Pages.content.requests.elementAt(0));
            // nav bar: its first item (focused image) and the next one below it
            assertTrue(Pages.count(0, 26, 40, 46, 0xcc9900) > 500);
            assertTrue(Pages.count(0, 50, 40, 70, 0x339966) > 500);
            // soft key labels drawn in the footer bar, Back on the left and Options on the right
            assertTrue(Pages.count(0, 200, 176, 220, 0x333333) > 2000);
            assertTrue(Pages.count(0, 200, 60, 220, 0x333333) < 60 * 20);
            assertTrue(Pages.count(116, 200, 176, 220, 0x333333) < 60 * 20);
        } finally {
            Pages.stopServer();
        }
    }
}
