package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Rules of the page markup, on the scores page as served. */
public class MarkupRulesTest {

    @Test
    public void emptyElementInItemDataDoesNotStopTheRestOfThePage() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(0, "Scores");
            DriveChart fc = (DriveChart) Widget.find("FC1");
            // the punt has an empty PLYID; it is still added, and the item after it still applies
            assertEquals(3, fc.playCount);
            assertEquals(35, fc.scrimmagePos);
            assertEquals(45, fc.firstDownPos);
            assertEquals("2nd", ((Component) Widget.find("SC1")).quarter);
        } finally {
            Pages.stopServer();
        }
    }
}
