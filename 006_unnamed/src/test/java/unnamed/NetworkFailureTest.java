package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * A page request that keeps failing (here a 404) is retried a few times, then the network failure
 * goes to the GUI: the loading dialog shown meanwhile closes, the page stays, and links work again.
 */
public class NetworkFailureTest {

    @Test
    public void failingPageGivesUpAndLeavesTheAppUsable() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/missing.php");
        Film.serve();
        Emu.start("006_unnamed.jad");
        // the page's loading dialog is up while the request is retried, and gone afterwards
        assertTrue(Film.held(() -> Film.shows(38, 90, 138, 120, 0x553300) > 1000, 10000));
        assertTrue(Film.requested("/vod/missing.php?s=0"));
        assertTrue(Emu.waitFor(() -> Film.shows(38, 90, 138, 120, 0x553300) == 0, 20000));
        Thread.sleep(1000);
        int tries = Film.count("/vod/missing.php?s=0");
        assertTrue("retried: " + tries, tries > 1);
        Thread.sleep(1000);
        assertEquals("no more retries", tries, Film.count("/vod/missing.php?s=0"));
        assertEquals("Film Viewer 1.0", Film.title());
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/movies.php?s=0"));
        assertTrue(Film.titleIs("Movies"));
    }
}
