package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * The text entry (TEW): in PHONE mode digits only and at most ten, Delete replaces Back while it
 * holds text, and the button (BT) builds its URL from the entry's text (SURL); in text mode a
 * key pressed again within a second cycles through its letters.
 */
public class TextEntryTest {

    @Test
    public void phoneEntryDigitsDeleteAndButtonUrlThenMultiTapLetters() throws Exception {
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
            for (int i = 0; i < 9; i++) {
                Emu.key(Canvas.KEY_NUM1);
            }
            assertEquals("5211111111", Widget.find("PH").getText());
            Pages.press(Canvas.DOWN);
            assertEquals("Back", Pages.text("SLIDTX"));
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.shows("Phone 5211111111"));
            assertEquals(1, Pages.requests("/NFL4/web/lookup.php?ph=5211111111&s=0"));

            Emu.key(Canvas.KEY_NUM2);
            Emu.key(Canvas.KEY_NUM2);
            assertEquals("b", Widget.find("NM").getText());
            Thread.sleep(1100);
            Emu.key(Canvas.KEY_NUM2);
            Emu.key(Canvas.KEY_NUM3);
            Emu.key(Canvas.KEY_NUM3);
            assertEquals("bae", Widget.find("NM").getText());
        } finally {
            Pages.stopServer();
        }
    }
}
