package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * A page that RESETs to a new page structure without an alert dialog and sends PHVAL 2: the
 * "SMS Phone Number" notice falls back to an lcdui Alert.
 */
public class SmsAlertTest {

    @Test
    public void phoneValidationNoticeShowsAsLcduiAlertWhenPageHasNoAlertDialog() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openLink(3, "Account");
            for (int i = 0; i < 5; i++) {
                Pages.press(Canvas.DOWN);
            }
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> Emu.current() instanceof Alert));
            Alert a = (Alert) Emu.current();
            assertEquals("SMS Phone Number", a.getTitle());
            assertTrue(a.getString().startsWith("The phone number you entered"));
            assertEquals("SMS", Pages.title());
            assertNull(Widget.find("L1"));
        } finally {
            Pages.stopServer();
        }
    }
}
