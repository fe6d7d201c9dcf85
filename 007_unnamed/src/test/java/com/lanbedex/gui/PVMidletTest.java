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
        // the splash, centred, until the first page has come
        // (painted once: by the display, or else by the harness)
        int[][] splash = new int[1][];
        assertTrue(Suite.waitFor(() -> {
            if (splash[0] == null) {
                int[] px = Emu.shown();
                px = px != null && (px[110 * Suite.W + 88] & 0xffffff) == 0x808080 ? px : Suite.screen();
                splash[0] = (px[110 * Suite.W + 88] & 0xffffff) == 0x808080 ? px : null;
            }
            return splash[0] != null;
        }));

        Suite.serve();
        assertTrue(Suite.page(0x000040));
        assertEquals("/pv/web/page2.php?s=0&v=1.0", Suite.server.requests.firstElement());
        int[] px = Suite.screen();
        assertTrue(Suite.inked(px, 0, 196, 88, 20, 0) > 20);
        assertTrue(Suite.inked(px, 88, 196, 88, 20, 0) > 20);
    }
}
