package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import harness.Emu;

/** A page with SST/SRT reloads itself every SRT seconds with s=SST; KEYP keys are replayed. */
public class ReloadTest {

    @After
    public void tearDown() {
        Film.stop();
    }

    static int count(String prefix) {
        int n = 0;
        for (int i = 0; i < Film.server.requests.size(); i++) {
            n += Film.server.requests.elementAt(i).startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void livePageReloadsEverySecondAndReplaysItsKeys() throws Exception {
        Film.start();
        Emu.key(Film.DOWN);
        Film.idle();
        Emu.key(Film.DOWN);
        Film.idle();
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Live 0"));
        // KEYP "D" moved the focus down to the second entry
        assertTrue(Emu.waitFor(() -> ((FocusableWidget) Widget.findWidget("LV2")).focused, 3000));
        assertFalse(((FocusableWidget) Widget.findWidget("LV1")).focused);
        assertTrue(Emu.waitFor(() -> count("/vod/live.php?s=3") >= 2, 5000));
        assertEquals("Live 3", Film.title());
        // the start page (SST 0) was never reloaded
        assertEquals(1, count("/vod/page2.php"));
    }
}
