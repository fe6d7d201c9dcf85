package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * The nav bar (NB) of NI items, on a page that places it in a group 8 pixels from the left edge:
 * its items are drawn inside it; from the page body LEFT slides it out and LEFT again brings it
 * back with the focus; DOWN rolls the next item into the selection row, FIRE loads its URL.
 */
public class NavBarTest {

    @Test
    public void downRollsToNextItemAndFireLoadsIt() throws Exception {
        System.setProperty("muglet.uri", "http://launch.invalid/nfl?u=/navpage.php");
        Pages.startServer();
        try {
            Emu.start("003_unnamed.jad");
            assertTrue(Pages.shows("Nav"));
            // selection row: first item (focused image); the row below: the second item, to the
            // bar's right edge
            assertTrue(Pages.held(() -> Pages.count(8, 50, 48, 70, 0x339966) > 500));
            assertTrue(Pages.count(40, 50, 48, 70, 0x339966) > 100);
            Pages.navIdle();
            Pages.press(Canvas.LEFT);
            Pages.navIdle();
            Pages.press(Canvas.LEFT);
            Pages.navIdle();
            Pages.press(Canvas.DOWN);
            // after the roll the first item (wrapping round) sits below the selected second one
            assertTrue(Pages.held(() -> Pages.count(8, 50, 48, 70, 0x336699) > 500));
            assertTrue(Pages.count(8, 26, 48, 46, 0xcc9900) > 500);
            Pages.navIdle();
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Scores"));
            assertEquals(1, Pages.requests("/NFL4/web/scores.php?s=0"));
        } finally {
            Pages.stopServer();
        }
    }
}
