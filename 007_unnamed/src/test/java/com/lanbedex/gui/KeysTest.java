package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emu;

public class KeysTest extends AtHome {

    @Test
    public void backWithNothingToUndoStaysHeldKeyRepeatsAndKey99Selects() throws Exception {
        Emu.key(-6);
        Thread.sleep(300);
        assertEquals(1, Suite.server.requests.size());

        // a held down key repeats after half a second: the focus passes the second link
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-2);
        Thread.sleep(1000);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(-2);

        Emu.key(99);
        assertTrue(Suite.waitFor(() -> Suite.server.requests.size() == 2));
        String page = Suite.server.requests.lastElement();
        assertTrue(page, page.matches("/pv/web/(widgets|form|live)\\.php\\?s=0&v=1\\.0"));
    }
}
