package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class RefreshTest extends AtHome {

    @Test
    public void pageIsRequestedAgainEverySrtSecondsButNotWhileTheMenuIsOpen() throws Exception {
        Suite.follow(4);
        assertTrue(Suite.page(0x404000));
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/web/live.php?s=7")));

        // Options is dropped while a refresh is read: pressed again until the menu is open
        for (int i = 0; i < 20 && !Suite.flag("menuOpen"); i++) {
            Suite.waitFor(() -> !Suite.flag("parsing"));
            Emu.key(-7);
        }
        assertTrue(Suite.waitFor(() -> Suite.inked(Suite.screen(), 70, 127, 105, 66, 0x404000) > 50));
        // a refresh asked for before the menu opened has reached the stand-in
        assertTrue(Suite.waitFor(() -> !Suite.flag("pendingFetch")));
        int n = Suite.server.requests.size();
        Thread.sleep(2500);
        assertEquals(n, Suite.server.requests.size());

        Emu.key(-1);
        assertTrue(Suite.waitFor(() -> Suite.server.requests.size() > n));
        assertEquals("/pv/web/live.php?s=7", Suite.server.requests.lastElement());
    }
}
