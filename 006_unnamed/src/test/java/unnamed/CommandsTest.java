package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

import harness.Emu;

/**
 * Commands of the options dialog: About (as a plain lcdui Alert, the page having no alert dialog),
 * Close and Exit.
 */
public class CommandsTest {

    /** Opens the options dialog and waits until it is painted with its first usable entry (About) highlighted. */
    static void openOptions() throws InterruptedException {
        Emu.key(Film.SOFT_RIGHT);
        assertTrue(Emu.waitFor(() -> Film.shows(38, 80, 138, 100, 0x9999FF) > 1000, 10000));
    }

    @Test
    public void aboutShowsVersionInAlertThenOptionsExitQuits() throws Exception {
        Film.start();
        openOptions();
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof Alert, 10000));
        assertTrue(((Alert) Emu.current()).getString().endsWith("Version 1.0.158"));
        Emu.command((Command) Emu.commands(Emu.current()).elementAt(0));
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof MovieCanvas, 10000));

        // Close shuts the options dialog; moving down to it leaves the dialog whole, Close alone highlighted
        openOptions();
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        assertTrue(Emu.waitFor(() -> Film.shows(38, 120, 138, 140, 0x9999FF) > 1000, 10000));
        assertEquals(0, Film.shows(38, 60, 138, 120, 0x9999FF));
        assertTrue(Film.shows(38, 60, 138, 120, 0x666666) > 4000);
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> Film.shows(38, 60, 138, 140, 0x666666) == 0, 10000));

        openOptions();
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> Emu.destroyed(), 10000));
    }
}
