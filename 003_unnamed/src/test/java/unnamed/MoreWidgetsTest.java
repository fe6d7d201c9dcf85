package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * The "More" page: drop-down panel (PD), image (IM), scrolling list (LIST) filled by NEW, a hidden
 * list, and the carousel (MW) moved together with its pager (LRN).
 */
public class MoreWidgetsTest {

    static void back(String title) throws Exception {
        Emu.key(-6);
        assertTrue(Pages.shows(title));
    }

    @Test
    public void dropDownImageListAndCarouselWithPager() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(4, "More");
            // drop-down: FIRE opens it over the page, DOWN picks Chicago, FIRE loads it
            assertEquals(0, Pages.count(48, 42, 174, 80, 0x303030));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> Pages.count(48, 42, 174, 80, 0x303030) > 1000));
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team CHI"));
            back("More");

            // the image (its second IID) is shown; FIRE on it loads its link
            assertTrue(Pages.held(() -> Pages.count(48, 46, 88, 76, 0x22cc88) > 800));
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team LOGO"));
            back("More");

            // the list holds the four NEW rows and scrolls with DOWN
            ScrollBox list = (ScrollBox) Widget.find("LS1");
            assertEquals(4, list.rows.size());
            Pages.press(Canvas.DOWN);
            assertEquals(0, list.scrollOffset);
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.DOWN);
            assertTrue(list.scrollOffset != 0);

            // the hidden list's rows are not drawn
            assertEquals(0, Pages.count(0, 0, 176, 220, 0x773311));

            // carousel: it stays on the first game after a left command (CMD L) in its data; RIGHT
            // shows the second game and turns the pager to its second page
            assertTrue(Pages.held(() -> Pages.count(48, 124, 174, 148, 0x003300) > 1000));
            assertTrue(Pages.count(48, 152, 72, 168, 0xa0a0a0) > 10); // pager: dim left arrow
            for (int i = 0; i < 6; i++) {
                Pages.press(Canvas.DOWN);
            }
            Pages.press(Canvas.RIGHT);
            assertTrue(Pages.held(() -> Pages.count(48, 124, 174, 148, 0x330000) > 1000));
            assertEquals(0, Pages.count(48, 124, 174, 148, 0x003300));
            assertTrue(Pages.held(() -> Pages.count(48, 152, 72, 168, 0xffe000) > 10));
        } finally {
            Pages.stopServer();
        }
    }
}
