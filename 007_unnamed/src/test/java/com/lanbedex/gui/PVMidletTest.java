package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Test;

import harness.Emu;

public class PVMidletTest {

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void splashThenFirstPageWithItsSoftKeys() throws Exception {
        Emu.start("007_unnamed.jad");
        // the splash, centred on black, until the first page has come
        assertTrue(Emu.waitFor(() -> Emu.shown() != null && Suite.shownAt(88, 110) == 0x808080, 3000));
        assertEquals(0x000000, Suite.shownAt(0, 0));
        Thread.sleep(500);
        assertEquals(0x808080, Suite.shownAt(88, 110));

        Suite.serve();
        assertTrue(Emu.waitFor(() -> Suite.at(170, 100) == 0x000040, 15000));
        assertEquals("/pv/web/page2.php?s=0&v=1.0", Suite.server.requests.firstElement());
        int[] px = Emu.screen();
        assertTrue(Suite.inked(px, 0, 196, 88, 20, 0) > 20);
        assertTrue(Suite.inked(px, 88, 196, 88, 20, 0) > 20);
    }
}
