package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/** A link with an absolute URL: its page is shown like any other (it used to be dropped). */
public class AbsoluteLinkTest {

    @Test
    public void absoluteLinkOpensItsPage() throws Exception {
        Film.start();
        Emu.key(Film.RIGHT);
        Film.idle();
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/help.php?s=0"));
        assertTrue(Film.titleIs("Help "));
        Film.idle();
        Emu.key(Film.SOFT_LEFT);
        assertTrue(Film.titleIs("Film Viewer 1.0"));
    }
}
