package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/** Pictures sent with the page (PID), drawn once or tiled (IMMD 2); pages turned with a selector. */
public class MediaTest {

    @Test
    public void pageImagesAndPagedPanel() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/media.php");
        Film.start();
        assertTrue(Film.titleIs("Media"));
        Film.idle();
        Emu.key(Film.RIGHT);
        Film.idle();
        int[] px = Emu.shown();
        assertEquals(60 * 45, WidgetsTest.count(px, 46, 20, 106, 65, 0x996633));
        assertEquals(60 * 30, WidgetsTest.count(px, 110, 20, 170, 50, 0x339966));
        assertTrue(WidgetsTest.count(px, 46, 90, 174, 130, 0x660000) > 1000);

        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        int[] selector = java.util.Arrays.copyOfRange(px, 70 * 176, 86 * 176);
        Emu.key(Film.RIGHT);
        Film.idle();
        px = Emu.shown();
        // the page selector (LRID) was told to turn too
        assertFalse(java.util.Arrays.equals(selector, java.util.Arrays.copyOfRange(px, 70 * 176, 86 * 176)));
        assertTrue(WidgetsTest.count(px, 46, 90, 174, 130, 0x006600) > 1000);
        assertEquals(0, WidgetsTest.count(px, 46, 90, 174, 130, 0x660000));
    }
}
