package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/** The drive chart (a play sent again for the same player replaces it) and an option list. */
public class ChartTest {

    @Test
    public void driveChartAndOptionList() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/chart.php");
        Film.start();
        assertTrue(Film.titleIs("Drive"));
        PlayChart chart = (PlayChart) Widget.findWidget("FC1");
        assertEquals(2, chart.playCount);
        assertEquals(45, chart.endYards[1]);
        Film.idle();
        Emu.key(Film.RIGHT);
        Film.idle();
        int[] px = Emu.shown();
        // the field, with its two end zones
        assertTrue(WidgetsTest.count(px, 46, 20, 174, 80, 0x00AA00) > 1000);

        // the option list: down moves its highlight to the second entry, FIRE opens it
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        Film.idle();
        px = Emu.shown();
        assertTrue(WidgetsTest.count(px, 46, 106, 174, 122, 0x555500) > 500);
        assertEquals(0, WidgetsTest.count(px, 46, 90, 174, 106, 0x555500));
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/search.php?MS=box&s=0"));
    }
}
