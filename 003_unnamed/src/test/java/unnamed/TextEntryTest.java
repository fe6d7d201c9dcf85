package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * The text entry (TEW) in PHONE mode: digits only, Delete replaces Back while it holds text, and
 * the button (BT) builds its URL from the entry's text (SURL).
 */
public class TextEntryTest {

    @Test
    public void phoneEntryTakesDigitsDeleteRemovesOneAndButtonLoadsUrlWithTheText() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(3, "Account");
            assertEquals("Back", Pages.text("SLIDTX"));
            Emu.key(Canvas.KEY_NUM5);
            Emu.key(Canvas.KEY_NUM2);
            Emu.key(Canvas.KEY_NUM2);
            assertEquals("522", Widget.find("PH").getText());
            assertEquals("Delete", Pages.text("SLIDTX"));
            Emu.key(-6);
            assertEquals("52", Widget.find("PH").getText());
            Pages.press(Canvas.DOWN);
            assertEquals("Back", Pages.text("SLIDTX"));
            Pages.press(Canvas.FIRE);
            assertTrue(Emu.waitFor(() -> Pages.title().equals("Phone 52"), 5000));
            assertTrue(Pages.requests("/NFL4/web/lookup.php?ph=52&s=0") == 1);
        } finally {
            Pages.stopServer();
        }
    }
}
