package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import harness.Emu;

/**
 * A page request that keeps failing (here a 404) is retried a few times, then the network failure
 * goes to the GUI: the loading dialog shown meanwhile closes, the page stays, and links work again.
 */
public class NetworkFailureTest {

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
    public void failingPageGivesUpAndLeavesTheAppUsable() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/missing.php");
        Film.server = server.ContentServer.start("../stubs/content/006_unnamed", 8006);
        Emu.start("006_unnamed.jad");
        // the page's loading dialog is up while the request is retried, and gone afterwards
        assertTrue(Emu.waitFor(() -> WidgetsTest.count(Emu.shown(), 38, 90, 138, 120, 0x553300) > 1000, 5000));
        assertTrue(Film.requested("/vod/missing.php?s=0"));
        assertTrue(Emu.waitFor(() -> WidgetsTest.count(Emu.shown(), 38, 90, 138, 120, 0x553300) == 0, 5000));
        Thread.sleep(1000);
        int tries = count("/vod/missing.php?s=0");
        assertTrue("retried: " + tries, tries > 1);
        Thread.sleep(1000);
        assertEquals("no more retries", tries, count("/vod/missing.php?s=0"));
        assertEquals("Film Viewer 1.0", Film.title());
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/movies.php?s=0"));
        assertTrue(Film.titleIs("Movies"));
    }
}
