package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/** Started through a launch URI "...?u=<page>": after the first page, that page is loaded. */
public class LaunchUriTest {

    @Test
    public void pageAfterUInLaunchUriIsLoadedAfterFirstPage() throws Exception {
        System.setProperty("muglet.uri", "http://launch.invalid/nfl?u=/scores.php");
        Pages.startServer();
        try {
            Emu.start("003_unnamed.jad");
            assertTrue(Pages.shows("Scores"));
            assertEquals("/NFL4/web/page2.php?s=0&v=1.0", Pages.content.requests.elementAt(0));
            assertTrue(Pages.content.requests.elementAt(1).startsWith("/NFL4/web/scores.php?s=0"));
        } finally {
            Pages.stopServer();
        }
    }
}
