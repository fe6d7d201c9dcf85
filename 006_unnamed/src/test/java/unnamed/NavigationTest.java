package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * Links, Back and Forward through the history, Options and its Forward entry; a page whose nav bar
 * sits in a shifted scene, and a page with no nav bar.
 */
public class NavigationTest {

    @Test
    public void linkThenBackFromHistoryThenForwardFromOptions() throws Exception {
        Film.start();
        // the client id the server issued with the first page is kept (and sent back from then on)
        assertEquals("1", RecordStoreHolder.instance.clientId);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/movies.php?s=0"));
        assertTrue(Film.titleIs("Movies"));
        Film.idle();
        // down to the second link: the first, which the focus left, is painted in its background colour again
        Emu.key(Film.DOWN);
        assertTrue(Emu.waitFor(() -> Film.shows(48, 50, 168, 66, 0x444488) > 1000, 10000));
        assertEquals(0, Film.shows(48, 30, 168, 46, 0x444488));
        assertTrue(Film.shows(48, 30, 168, 46, 0x000022) > 1000);
        int requests = Film.server.requests.size();

        Emu.key(Film.SOFT_LEFT);
        assertTrue(Film.titleIs("Film Viewer 1.0"));
        assertNotNull(Widget.findWidget("L1"));

        Emu.key(Film.SOFT_RIGHT);
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Movies"));
        assertNotNull(Widget.findWidget("M1"));
        assertEquals("history needs no request", requests, Film.server.requests.size());

        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Shifted"));
        Film.idle();
        // the scene starts 8 pixels right: so do the nav bar's items, filling its margins
        assertTrue(Film.shows(44, 20, 48, 180, 0xAA0000) > 0);
        Emu.key(Film.RIGHT);
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("No menu"));
        Film.idle();
        // the page without a nav bar is painted, and painted again as its ticker moves
        int[] px = Emu.shown();
        assertTrue(WidgetsTest.count(px, 48, 30, 168, 46, 0x225522) > 1000);
        Thread.sleep(2000);
        assertFalse(java.util.Arrays.equals(px, Emu.shown()));
    }
}
