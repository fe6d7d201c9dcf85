package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/** An item with CFT asks first; Done hands its URL to the platform (and quits where the platform asks it to). */
public class PurchaseTest {

    @Test
    public void buyItemConfirmsThenDoneOpensStoreUrl() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(3, "Account");
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> "Buy Season Pass?".equals(Pages.text("TITLE"))));
            assertTrue(Pages.text("MSG").startsWith("Are you sure"));
            assertNull(Emu.requestedUrl());
            assertTrue(Pages.held(() -> Pages.count(13, 50, 163, 160, 0x202040) > 3000));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> Emu.requestedUrl() != null));
            assertEquals("http://127.0.0.1:8003/store/buy", Emu.requestedUrl());
            // MicroEmulator's platformRequest answers false (no need to exit first), so the MIDlet stays
            assertFalse(Emu.destroyed());
        } finally {
            Pages.stopServer();
        }
    }
}
