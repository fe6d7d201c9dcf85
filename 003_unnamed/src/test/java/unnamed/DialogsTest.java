package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/** The Options dialog (PDS) with Close and About; About shows in the page's alert dialog (PAS). */
public class DialogsTest {

    @Test
    public void optionsOpensAndClosesThenAboutShowsVersionInAlertDialog() throws Exception {
        Pages.startAtHome();
        try {
            Emu.key(-7);
            assertTrue(Pages.held(() -> Pages.count(28, 60, 148, 78, 0x202020) > 500));
            // Forward is greyed out (no history yet), so About is selected; Close is below it
            Pages.press(Canvas.DOWN);
            // About, which the focus left, is painted in the panel's colour again
            assertTrue(Pages.held(() -> Pages.count(31, 78, 145, 96, 0x202020) > 1000));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> Pages.count(28, 60, 148, 78, 0x202020) == 0));

            Emu.key(-7);
            assertTrue(Pages.held(() -> Pages.count(28, 60, 148, 78, 0x202020) > 500));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> "Gridiron Hub".equals(Pages.text("TITLE")) && Pages.count(13, 50, 163, 160, 0x202040) > 3000));
            assertTrue(Pages.text("MSG").indexOf("Version 1.0.158") > 0);
            Emu.key(-6);
            assertTrue(Pages.held(() -> Pages.count(13, 50, 163, 160, 0x202040) == 0));
        } finally {
            Pages.stopServer();
        }
    }
}
