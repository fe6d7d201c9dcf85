package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import harness.Emu;

/**
 * A link with a clip URL opens the player page, whose AV widget streams the clip from the stand-in:
 * the IMG frames of every answer (MOR asks for the rest with sn/tk) are shown centred in order, each
 * at its time on the clock of the clip's QCP audio, and the end of the audio and stream (EOT) closes the
 * player and returns to the page.
 */
public class PlaybackTest {

    @Test
    public void clipFramesStreamInOrderThenPageReturns() throws Exception {
        Film.start();
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Movies"));
        Film.idle();
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        // every paint's centre pixel, recorded by the display as it paints, with the time it changed
        Vector<Integer> seen = new Vector<Integer>();
        Vector<Long> at = new Vector<Long>();
        org.microemu.device.impl.DeviceImpl.getEmulatorContext().getDisplayComponent().addDisplayRepaintListener(img -> {
            int[] c = new int[1];
            img.getRGB(c, 0, 1, 88, 110, 1, 1);
            if (seen.isEmpty() || seen.lastElement() != (c[0] & 0xffffff)) {
                seen.add(c[0] & 0xffffff);
                at.add(System.currentTimeMillis());
            }
        });
        Emu.key(Film.FIRE);
        // the player is open until the last answer (EOT) has come; then the page is painted again
        assertTrue(Film.requested("/vod/clip1?c=1&v=2&in=200000&sn=4&tk=0"));
        assertTrue(Emu.waitFor(() -> MovieCanvas.currentContent == null && !seen.isEmpty() && seen.lastElement() == 0x111111, 30000));
        int[] frames = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF, 0xFF00FF };
        int last = -1;
        long lastAt = 0;
        for (int i = 0; i < seen.size(); i++) {
            for (int f = 0; f < frames.length; f++) {
                if (frames[f] == seen.elementAt(i)) {
                    assertTrue("frames in order: " + seen, f > last);
                    last = f;
                    lastAt = at.elementAt(i);
                }
            }
        }
        // the frames advance to the last (IMG at 5000 ms), shown no sooner than 5 s into the audio clip
        assertEquals("frames shown: " + seen, frames.length - 1, last);
        assertTrue(lastAt - MovieCanvas.imageStartTime >= 5000);
        assertTrue(Film.requested("/vod/clip1?c=1&v=2&in=200000&sn=0&tk=-1"));
        // after EOT the player is closed and the page is painted again
        assertNull(MovieCanvas.currentContent);
        assertEquals(0x111111, seen.lastElement().intValue());
    }
}
