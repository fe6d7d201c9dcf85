package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import harness.Emu;

/**
 * A page with SST/SRT reloads itself every SRT seconds with s=SST, but not while a dialog is open;
 * KEYP keys are replayed.
 */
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

        // no reloads while the options dialog is open; a key it does not use closes it
        Emu.key(Film.SOFT_RIGHT);
        Thread.sleep(300);
        int reloads = count("/vod/live.php?s=3");
        Thread.sleep(2500);
        assertEquals(reloads, count("/vod/live.php?s=3"));
        Emu.key(Film.LEFT);
        assertTrue(Emu.waitFor(() -> count("/vod/live.php?s=3") > reloads, 5000));
    }
}
