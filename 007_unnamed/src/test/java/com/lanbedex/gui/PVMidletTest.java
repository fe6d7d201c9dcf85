package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Test;

import harness.Emu;
import server.ContentServer;

public class PVMidletTest {

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void splashThenFirstPageWithItsSoftKeys() throws Exception {
        Emu.start("007_unnamed.jad");
        int[] px = Emu.screen();
        assertEquals(0x808080, px[110 * Suite.W + 88] & 0xffffff);
        assertEquals(0x000000, px[0] & 0xffffff);

        Suite.server = ContentServer.start("../stubs/content/007_unnamed", 8007);
        assertTrue(Emu.waitFor(() -> Suite.at(170, 100) == 0x000040, 15000));
        assertEquals("/pv/web/page2.php?s=0&v=1.0", Suite.server.requests.firstElement());
        px = Emu.screen();
        assertTrue(Suite.inked(px, 0, 196, 88, 20, 0) > 20);
        assertTrue(Suite.inked(px, 88, 196, 88, 20, 0) > 20);
    }
}
