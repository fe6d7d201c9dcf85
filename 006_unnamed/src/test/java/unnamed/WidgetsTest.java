package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * Scoreboards (SB, SC), a check group (BGT with SBT items) and its value in a link; a radio group
 * whose items show pictures, and a label cut at a space.
 */
public class WidgetsTest {

    public static int count(int[] px, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += (px[y * 176 + x] & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void scoreboardsAndCheckGroup() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/widgets.php");
        Film.start();
        assertTrue(Film.titleIs("Scores"));
        Film.idle();
        Emu.key(Film.RIGHT);
        Film.idle();
        int[] px = Emu.shown();
        // scoreboard: team colour bars, their darker lower halves, the focus frame on the away side
        assertTrue(count(px, 46, 20, 90, 58, 0x008800) > 500);
        assertTrue(count(px, 46, 58, 90, 96, 0x004400) > 300);
        assertTrue(count(px, 130, 20, 174, 58, 0x880000) > 500);
        assertTrue(count(px, 130, 58, 174, 96, 0x440000) > 300);
        assertTrue(count(px, 46, 20, 90, 96, 0xBBBB00) > 50);
        assertTrue(count(px, 130, 20, 174, 96, 0xBBBB00) < 10);
        assertEquals("01", Widget.findWidget("GRP").getText());
        // the chosen radio item shows its "on" picture, the other its "off" picture
        assertTrue(count(px, 46, 100, 106, 116, 0xFF00FF) > 30);
        assertTrue(count(px, 110, 100, 170, 116, 0x00FFFF) > 30);
        // "Now showing tonight" cut to its width keeps the "g": more text than "Now showin" shows
        assertTrue(count(px, 46, 120, 134, 134, 0x000022) < count(px, 46, 134, 134, 148, 0x000022));

        // right selects the home side, whose link FIRE opens
        Emu.key(Film.RIGHT);
        Film.idle();
        px = Emu.shown();
        assertTrue(count(px, 130, 20, 174, 96, 0xBBBB00) > 50);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/help.php?s=0"));
        Film.idle();
        Emu.key(Film.SOFT_LEFT);
        assertTrue(Film.titleIs("Scores"));
        Film.idle();

        // check boxes toggle; the group's value goes with the Save link
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertEquals("11", Widget.findWidget("GRP").getText());
        Emu.key(Film.RIGHT);
        Emu.key(Film.FIRE);
        assertEquals("10", Widget.findWidget("GRP").getText());
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/search.php?GRP=10&s=0"));
    }
}
