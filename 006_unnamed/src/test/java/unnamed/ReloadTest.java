package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * A page with SST/SRT reloads itself every SRT seconds with s=SST, but not while a dialog is open;
 * KEYP keys are replayed.
 */
public class ReloadTest {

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
        assertTrue(Emu.waitFor(() -> ((FocusableWidget) Widget.findWidget("LV2")).focused, 10000));
        assertFalse(((FocusableWidget) Widget.findWidget("LV1")).focused);
        assertTrue(Emu.waitFor(() -> Film.count("/vod/live.php?s=3") >= 2, 20000));
        assertEquals("Live 3", Film.title());
        // the start page (SST 0) was never reloaded
        assertEquals(1, Film.count("/vod/page2.php"));

        // no reloads while the options dialog is open; a key it does not use closes it
        Emu.key(Film.SOFT_RIGHT);
        Film.settled();
        int reloads = Film.count("/vod/live.php?s=3");
        Thread.sleep(2500);
        assertEquals(reloads, Film.count("/vod/live.php?s=3"));
        Emu.key(Film.LEFT);
        assertTrue(Emu.waitFor(() -> Film.count("/vod/live.php?s=3") > reloads, 20000));
    }
}
