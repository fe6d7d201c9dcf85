package com.lanbedex.gui;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import harness.Emu;

public class LoadingTest extends AtHome {

    static int[] spinner() {
        int[] px = Suite.screen();
        int[] s = new int[16 * 16];
        for (int j = 0; j < 16; j++) {
            System.arraycopy(px, (98 + j) * Suite.W + 80, s, j * 16, 16);
        }
        return s;
    }

    @Test
    public void loadingDialogSpinsUntilCancelledAndTheLateAnswerIsDropped() throws Exception {
        Suite.server.stop();
        Suite.follow(0);
        assertTrue(Suite.waitFor(() -> Suite.at(50, 95) == 0x800080));
        int[] first = spinner();
        assertFalse(Arrays.equals(first, spinner()));

        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> Suite.at(50, 95) != 0x800080));
        Suite.serve();
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/web/news.php?s=0&v=1.0")));
        Thread.sleep(500);
        assertEquals(0x000040, Suite.at(170, 100));
    }
}
