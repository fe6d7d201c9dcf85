package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * The scores page: full scoreboard (SB) in the team colours with their logos, mini scoreboard (SC)
 * and drive chart (FC); RIGHT picks the home side of the scoreboard and FIRE loads that team's
 * page; FIRE on the mini scoreboard loads its link.
 */
public class ScoresTest {

    @Test
    public void scoreboardsAndDriveChartShowAndRightThenFireLoadsHomeTeam() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(0, "Scores");
            assertTrue(Pages.held(() -> Pages.count(48, 24, 174, 88, 0x0000aa) > 1000));
            assertTrue(Pages.count(48, 24, 174, 88, 0xaa0000) > 1000);
            // the away logo (first IID) in the away panel on the left, the home logo on the right
            assertTrue(Pages.count(48, 24, 90, 88, 0x11ccee) > 50 && Pages.count(132, 24, 174, 88, 0xee8811) > 50);
            assertTrue(Pages.count(48, 92, 174, 136, 0xffffff) > 100);
            assertTrue(Pages.count(48, 138, 174, 182, 0x00aa00) > 3000);
            Component sc = (Component) Widget.find("SC1");
            assertEquals("SEA", sc.teamNames[1]);
            assertEquals("10", sc.scores[0]);
            Pages.press(Canvas.RIGHT);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team NYG"));
            assertEquals(1, Pages.requests("/NFL4/web/team.php?t=NYG&s=0"));
            // back on the scores page, the mini scoreboard below opens its own link
            Emu.key(-6);
            assertTrue(Pages.shows("Scores"));
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team SEA"));
        } finally {
            Pages.stopServer();
        }
    }
}
