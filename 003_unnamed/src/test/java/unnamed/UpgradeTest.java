package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/** A page item with CMD Upgrade shows its dialog at once; Upgrade hands the EUR URL to the platform. */
public class UpgradeTest {

    @Test
    public void upgradePageShowsDialogAndUpgradeOpensEur() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(3, "Account");
            for (int i = 0; i < 3; i++) {
                Pages.press(Canvas.DOWN);
            }
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> "New version".equals(Pages.text("TITLE")) && Pages.count(13, 50, 163, 160, 0x202040) > 3000));
            // Options is blocked while the app is shutting down
            Emu.key(-7);
            assertTrue(Pages.held(Pages::idle));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> Emu.requestedUrl() != null));
            assertEquals("http://127.0.0.1:8003/store/upgrade", Emu.requestedUrl());
            assertFalse(Emu.destroyed());
        } finally {
            Pages.stopServer();
        }
    }
}
