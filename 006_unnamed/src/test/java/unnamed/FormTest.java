package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

import harness.Emu;

/**
 * Text entry: the nav bar scrolled to the form's entry, multi-tap typing (a new letter after Delete,
 * cycling the last letter of a full field), Delete on the left soft key, a message sent through the
 * SMS stand-in, and a search link carrying the typed text.
 */
public class FormTest {

    static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            Emu.key(keys.charAt(i));
        }
    }

    @Test
    public void typeDeleteSendSmsAndSearchWithTypedText() throws Exception {
        Film.start();
        Emu.key(Film.DOWN);
        Film.idle();
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/form.php?s=0"));
        assertTrue(Film.titleIs("Tell a friend"));
        Film.idle();

        type("5551234568");
        Emu.key(Film.SOFT_LEFT);
        type("7");
        assertEquals("5551234567", Widget.findWidget("PH").getText());

        Emu.key(Film.DOWN);
        type("4");
        Emu.key(Film.SOFT_LEFT);
        type("4");
        assertEquals("g", Widget.findWidget("MS").getText());
        Emu.key(Film.SOFT_LEFT);
        // MS takes two letters: the second cycles while the field is full
        type("4666");
        assertEquals("go", Widget.findWidget("MS").getText());

        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof Alert, 10000));
        assertEquals("sms://5551234567|go via FilmViewer", org.microemu.cldc.sms.Connection.sent.lastElement());
        Emu.command((Command) Emu.commands(Emu.current()).elementAt(0));
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof MovieCanvas, 10000));

        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/search.php?MS=go&s=0"));
        assertTrue(Film.titleIs("Found go"));
    }
}
