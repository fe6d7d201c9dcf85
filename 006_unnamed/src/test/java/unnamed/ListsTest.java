package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/** A list filled by NEW markup (LIFO), a scrolling viewport with its scroll bar, a ticker, a hidden list. */
public class ListsTest {

    /** Per column of the ticker, how many of its pixels are not background. */
    static int[] tickerColumns(int[] px) {
        int[] cols = new int[128];
        for (int x = 0; x < 128; x++) {
            for (int y = 150; y < 166; y++) {
                cols[x] += (px[y * 176 + 46 + x] & 0xffffff) != 0 ? 1 : 0;
            }
        }
        return cols;
    }

    @Test
    public void listViewportAndTicker() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/lists.php");
        Film.start();
        assertTrue(Film.titleIs("Lists"));
        Film.idle();
        Emu.key(Film.RIGHT);
        Film.idle();
        // LIFO: the entry added last is on top
        assertTrue(Widget.findWidget("E2").offsetY < Widget.findWidget("E1").offsetY);
        int[] px = Emu.shown();
        // the hidden list's entry is not drawn
        assertEquals(0, WidgetsTest.count(px, 46, 170, 174, 186, 0x00FF00));
        // scroll bar thumb at the top of the bar
        assertTrue(WidgetsTest.count(px, 169, 76, 174, 86, 0xCCCCCC) > 20);
        int[] ticker = tickerColumns(px);

        Emu.key(Film.DOWN);
        for (int i = 0; i < 5; i++) {
            Emu.key(Film.DOWN);
        }
        Film.idle();
        assertTrue(((FocusableWidget) Widget.findWidget("V6")).focused);
        assertTrue(((ScrollContainer) Widget.findWidget("VP1")).scrollOffset > 0);
        px = Emu.shown();
        // the last row is in view and the thumb at the bottom of the bar
        assertTrue(WidgetsTest.count(px, 46, 124, 160, 140, 0x444488) > 500);
        assertTrue(WidgetsTest.count(px, 169, 76, 174, 86, 0xCCCCCC) == 0);
        assertTrue(WidgetsTest.count(px, 169, 126, 174, 140, 0xCCCCCC) > 20);
        // the ticker's text has moved on
        assertFalse(java.util.Arrays.equals(ticker, tickerColumns(px)));
    }
}
