package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import harness.Emu;

/** Start: the splash (DeviceInfo) is shown, registration is tried and stops at the hidden keys. */
public class JukeBoxTest {

    @Test
    public void startTriesRegistrationAndShowsItsFailure() throws Exception {
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                log.write(b);
                out.write(b);
            }
        }, true));
        TestFiles.useTempFileSystem();
        Emu.start("008_unnamed.jad");
        TestFiles.waitShown(Navigator.class);
        final Navigator page = (Navigator) Emu.current();
        assertEquals("ERROR", page.catalog.name);
        assertTrue(page.catalog.toString(), page.catalog.toString().contains("non-hex characters"));
        final String text = log.toString();
        // DeviceInfo made itself current (the splash) before it started registering
        assertTrue(text.contains("Registration.startup2"));
        assertTrue(text.contains("Application Not Registered - starting Registration"));
        // the failed registration leaves nothing stored
        assertNull(VariableCache.getVariable("MDN"));
        assertNull(VariableCache.getVariable("CUID"));
    }
}
