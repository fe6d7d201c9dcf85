package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * Rules of the page markup: a page whose structure has no nav bar, with a link item naming its
 * field with no "|", a group placed (L) after its children, a list holding a text box, and an
 * empty row above the last row (focused by PFL); then the scores page as served.
 */
public class MarkupRulesTest {

    @Test
    public void pageWithoutNavBarPlacedGroupAndEmptyRowThenEmptyElementInItemData() throws Exception {
        System.setProperty("muglet.uri", "http://launch.invalid/nfl?u=/rules.php");
        Pages.startServer();
        try {
            Emu.start("003_unnamed.jad");
            // the rest of the item data still applies after the link item
            assertTrue(Pages.shows("Rules"));
            // the ticker in the header is drawn as it moves in
            assertTrue(Pages.held(() -> Pages.count(0, 22, 176, 34, 0xffffff) > 20));
            // the group's children (one of them in a row) are drawn where the group was placed
            assertTrue(Pages.count(0, 100, 40, 120, 0x00aaaa) > 500 && Pages.count(60, 100, 100, 120, 0x00aaaa) > 500);
            assertEquals(0, Pages.count(0, 40, 176, 100, 0x00aaaa));
            // a text box in a list is as tall as its line with the spacing around it
            assertTrue(Pages.count(0, 181, 176, 182, 0x226622) > 100);
            // UP from the last row stops at the empty row above it; FIRE still opens the last
            // row's link
            Pages.press(Canvas.UP);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Scores"));
            DriveChart fc = (DriveChart) Widget.find("FC1");
            // the punt has an empty PLYID; it is still added, and the item after it still applies
            assertEquals(3, fc.playCount);
            assertEquals(35, fc.scrimmagePos);
            assertEquals(45, fc.firstDownPos);
            assertEquals("2nd", ((Component) Widget.find("SC1")).quarter);
        } finally {
            Pages.stopServer();
        }
    }
}
