package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class RefreshTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void pageIsRequestedAgainEverySrtSecondsButNotWhileTheMenuIsOpen() throws Exception {
        Suite.follow(4);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x404000, 5000));
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/web/live.php?s=7"), 3000));

        Emu.key(-7);
        assertTrue(Suite.waitFor(() -> Suite.inked(Emu.screen(), 70, 127, 105, 66, 0x404000) > 50, 2000));
        int n = Suite.server.requests.size();
        Thread.sleep(2500);
        assertEquals(n, Suite.server.requests.size());

        Emu.key(-1);
        assertTrue(Suite.waitFor(() -> Suite.server.requests.size() > n, 3000));
        assertEquals("/pv/web/live.php?s=7", Suite.server.requests.lastElement());
    }
}
