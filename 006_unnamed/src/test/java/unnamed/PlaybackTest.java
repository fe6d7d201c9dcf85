package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import harness.Emu;

/**
 * A link with a clip URL opens the player page, whose AV widget streams the clip from the stand-in:
 * the IMG frames of every answer (MOR asks for the rest with sn/tk) are shown centred in order,
 * and the end of the stream (EOT) closes the player and returns to the page.
 */
public class PlaybackTest {

    @After
    public void tearDown() {
        Film.stop();
    }

    @Test
    public void clipFramesStreamInOrderThenPageReturns() throws Exception {
        Film.start();
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Movies"));
        Film.idle();
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        Vector<Integer> seen = new Vector<Integer>();
        Emu.key(Film.FIRE);
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            int c = Emu.shown()[110 * 176 + 88] & 0xffffff;
            if (seen.isEmpty() || seen.lastElement() != c) {
                seen.add(c);
            }
            Thread.sleep(10);
        }
        int[] frames = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF, 0xFF00FF };
        int last = -1, shown = 0;
        for (int i = 0; i < seen.size(); i++) {
            for (int f = 0; f < frames.length; f++) {
                if (frames[f] == seen.elementAt(i)) {
                    assertTrue("frames in order: " + seen, f > last);
                    last = f;
                    shown++;
                }
            }
        }
        assertTrue("frames shown: " + seen, shown >= 2);
        assertTrue(Film.requested("/vod/clip1?c=1&v=2&in=200000&sn=0&tk=-1"));
        assertTrue(Film.requested("/vod/clip1?c=1&v=2&in=200000&sn=4&tk=0"));
        // after EOT the player is closed and the page is painted again
        assertNull(MovieCanvas.currentContent);
        assertEquals(0x111111, seen.lastElement().intValue());
    }
}
