package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/** An item with CMD Exit quits the MIDlet. */
public class ExitTest {

    @Test
    public void exitItemQuits() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(3, "Account");
            for (int i = 0; i < 4; i++) {
                Pages.press(Canvas.DOWN);
            }
            assertFalse(Emu.destroyed());
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(Emu::destroyed));
            assertNull(Emu.requestedUrl());
        } finally {
            Pages.stopServer();
        }
    }
}
