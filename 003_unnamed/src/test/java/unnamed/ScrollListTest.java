package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A scrolling focus grid (VP) inside its scroll bar (SCR): DOWN scrolls, the thumb follows, FIRE opens the row. */
public class ScrollListTest {

    @Test
    public void downScrollsListAndMovesThumbThenFireOpensRow() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(5, "Lists");
            assertTrue(Pages.held(() -> Pages.count(172, 24, 173, 36, 0xcccccc) == 12));
            for (int i = 0; i < 5; i++) {
                Pages.press(Canvas.DOWN);
            }
            assertTrue(((ScrollableList) Widget.find("VP1")).scrollOffset > 0);
            assertTrue(Pages.held(() -> Pages.count(172, 80, 173, 100, 0xcccccc) == 12));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team W6"));
        } finally {
            Pages.stopServer();
        }
    }
}
