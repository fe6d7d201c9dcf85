package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * A drop-down list, a table with row links, a pager driving a table; a table whose later row has
 * more cells, and pagers and tables given fewer pages than their partners or no rows at all.
 */
public class TablesTest {

    /** The pager's pixels, one per point. */
    static int[] pager(int[] px) {
        int[] out = new int[128 * 16];
        for (int y = 0; y < 16; y++) {
            System.arraycopy(px, (92 + y) * 176 + 46, out, y * 128, 128);
        }
        return out;
    }

    @Test
    public void dropDownTableAndPager() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/tables.php");
        Film.start();
        assertTrue(Film.titleIs("Tables"));
        Film.idle();
        Emu.key(Film.RIGHT);
        Film.idle();
        // the second table's three column cells are divided by two lines
        assertEquals(2 * 30, WidgetsTest.count(Emu.shown(), 46, 156, 106, 186, 0x00FF00));
        // down into the table, down one row, down again out of it onto the pager
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        assertEquals(1, ((GridTable) Widget.findWidget("TB1")).selectedIndex);
        Emu.key(Film.DOWN);
        Film.idle();
        int[] before = pager(Emu.shown());
        Emu.key(Film.RIGHT);
        Film.idle();
        assertFalse("pager turned the page", java.util.Arrays.equals(before, pager(Emu.shown())));

        // through the pager's table down to the second table, which has no links: FIRE there does
        // nothing, and the keys go on working
        for (int i = 0; i < 4; i++) {
            Emu.key(Film.DOWN);
        }
        assertTrue(((FocusableWidget) Widget.findWidget("TB2")).focused);
        Emu.key(Film.FIRE);
        for (int i = 0; i < 4; i++) {
            Emu.key(Film.UP);
        }
        assertTrue(((FocusableWidget) Widget.findWidget("LR1")).focused);

        // back up to the table: its second row's link
        Emu.key(Film.UP);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/help.php?s=0"));
        Film.idle();
        Emu.key(Film.SOFT_LEFT);
        assertTrue(Film.titleIs("Tables"));
        Film.idle();

        // the drop-down: open it, pick its second entry
        Emu.key(Film.UP);
        Emu.key(Film.UP);
        Emu.key(Film.FIRE);
        assertTrue(((ExpandableRow) Widget.findWidget("PD1")).expanded);
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/search.php?MS=drama&s=0"));
    }
}
