package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * The widgets page: a table (TAB) selected by row, an empty one, a check-box group (BGT) of two SBT
 * items, and a text box (TB) whose "More..." link opens on FIRE.
 */
public class WidgetsTest {

    @Test
    public void checkBoxesToggleTextBoxLinkOpensAndTableRowLoadsItsUrl() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(2, "Widgets");
            ChoiceGroup group = (ChoiceGroup) Widget.find("BG1");
            assertEquals("01", group.getText());
            assertTrue(Pages.held(() -> Pages.count(48, 24, 174, 74, 0x202020) > 500));
            // the table (its last row longer than the first, column lines on) shows its selection
            // frame; the empty table with a fixed first column is filled
            assertTrue(Pages.held(() -> Pages.count(48, 24, 174, 74, 0xcccc00) > 100));
            assertTrue(Pages.count(148, 182, 168, 184, 0x338833) > 30);
            Pages.press(Canvas.DOWN); // table: second row
            Pages.press(Canvas.DOWN); // past the last row: first check box
            Pages.press(Canvas.FIRE);
            assertEquals("11", group.getText());
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertEquals("10", group.getText());

            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team NEWS"));

            Emu.key(-6);
            assertTrue(Pages.shows("Widgets"));
            for (int i = 0; i < 3; i++) {
                Pages.press(Canvas.UP);
            }
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Team DAL"));
            assertEquals(1, Pages.requests("/NFL4/web/team.php?t=DAL&s=0"));
        } finally {
            Pages.stopServer();
        }
    }
}
