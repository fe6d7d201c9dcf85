package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The nav bar (NB) of NI items: DOWN rolls the next item into the selection row, FIRE loads its URL. */
public class NavBarTest {

    @Test
    public void downRollsToNextItemAndFireLoadsIt() throws Exception {
        Pages.startAtHome();
        try {
            Pages.navIdle();
            // selection row: first item (focused image); the row below: the second item
            assertTrue(Pages.count(0, 50, 40, 70, 0x339966) > 500);
            Pages.press(Canvas.DOWN);
            // after the roll the first item (wrapping round) sits below the selected second one
            assertTrue(Pages.held(() -> Pages.count(0, 50, 40, 70, 0x336699) > 500));
            assertTrue(Pages.count(0, 26, 40, 46, 0xcc9900) > 500);
            Pages.navIdle();
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Scores"));
            assertEquals(1, Pages.requests("/NFL4/web/scores.php?s=0"));
        } finally {
            Pages.stopServer();
        }
    }
}
