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

    @Test
    public void aboutShowsVersionInAlertThenOptionsExitQuits() throws Exception {
        Film.start();
        Emu.key(Film.SOFT_RIGHT);
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof Alert, 10000));
        assertTrue(((Alert) Emu.current()).getString().endsWith("Version 1.0.158"));
        Emu.command((Command) Emu.commands(Emu.current()).elementAt(0));
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof MovieCanvas, 10000));

        // Close shuts the options dialog
        Emu.key(Film.SOFT_RIGHT);
        assertTrue(Emu.waitFor(() -> Film.shows(38, 60, 138, 140, 0x666666) > 1000, 10000));
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> Film.shows(38, 60, 138, 140, 0x666666) == 0, 10000));

        Emu.key(Film.SOFT_RIGHT);
        Emu.key(Film.DOWN);
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> Emu.destroyed(), 10000));
    }
}
