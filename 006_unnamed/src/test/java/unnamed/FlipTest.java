package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/** Closing the flip pauses the app (no reloads, the closed screen); opening it resumes. */
public class FlipTest {

    @Test
    public void closedFlipPausesReloadsAndOpenResumes() throws Exception {
        Film.start();
        Emu.key(Film.DOWN);
        Film.idle();
        Emu.key(Film.DOWN);
        Film.idle();
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/live.php?s=3"));

        com.sprintpcs.util.System.setSystemState("sprint.device.formfactor", "CLOSED");
        int[] px = Emu.screen();
        assertEquals(0x530000, px[2 * 176 + 2] & 0xffffff);
        assertEquals(0x808080, px[110 * 176 + 88] & 0xffffff);
        Film.settled();
        int requests = Film.server.requests.size();
        Thread.sleep(2500);
        assertEquals(requests, Film.server.requests.size());

        com.sprintpcs.util.System.setSystemState("sprint.device.formfactor", "OPEN");
        assertTrue(Emu.waitFor(() -> Film.server.requests.size() > requests, 20000));
        assertTrue(Emu.current() instanceof MovieCanvas);
    }
}
