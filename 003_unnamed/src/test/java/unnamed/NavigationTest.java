package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/** Links (the focus moving over them), the loading dialog, Back and Forward through the history of cached bodies. */
public class NavigationTest {

    @Test
    public void linkLoadsPageBehindLoadingDialogThenBackAndForwardRestoreCachedBodies() throws Exception {
        Pages.startAtHome();
        try {
            Pages.intoBody();
            // the focus moves down and back up: the link it left is painted in its background again
            Pages.press(Canvas.DOWN);
            assertTrue(Pages.held(() -> Pages.count(48, 46, 174, 66, 0x666600) > 1500));
            assertEquals(0, Pages.count(48, 24, 174, 44, 0x666600));
            Pages.press(Canvas.UP);
            assertTrue(Pages.held(() -> Pages.count(48, 24, 174, 44, 0x666600) > 1500));
            assertEquals(0, Pages.count(48, 46, 174, 66, 0x666600));
            Pages.pass.drainPermits();
            Pages.press(Canvas.FIRE);
            // the loading dialog (PLS) with its LOAD sprite while the page is on its way
            assertTrue(Pages.held(() -> Pages.count(28, 90, 148, 120, 0x404040) > 1000));
            assertTrue(Pages.held(() -> Pages.count(28, 100, 148, 110, 0xffcc00) > 50));
            assertEquals("Gridiron Hub", Pages.title());
            Pages.pass.release(100);
            assertTrue(Pages.shows("Scores"));
            assertTrue(Pages.waitRequest("/NFL4/web/scores.php?s=0"));
            assertTrue(Pages.held(() -> Pages.count(28, 90, 148, 120, 0x404040) == 0));
            assertNotNull(Widget.find("SB1"));
            int served = Pages.content.requests.size();

            Emu.key(-6);
            assertTrue(Pages.shows("Gridiron Hub"));
            assertNotNull(Widget.find("L1"));
            assertNull(Widget.find("SB1"));

            // Options, then Forward (its first item, enabled now)
            Emu.key(-7);
            assertTrue(Pages.held(() -> Pages.count(28, 60, 148, 78, 0x202020) > 500));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Scores"));
            assertNotNull(Widget.find("SB1"));
            assertEquals(served, Pages.content.requests.size());
        } finally {
            Pages.stopServer();
        }
    }
}
