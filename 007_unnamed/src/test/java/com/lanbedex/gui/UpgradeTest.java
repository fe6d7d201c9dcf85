package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class UpgradeTest extends AtHome {

    @Test
    public void upgradePageLocksBackAndOptionsAndOpensTheUpgradeLink() throws Exception {
        Suite.follow(7);
        assertTrue(Suite.waitFor(() -> Suite.at(10, 60) == 0xc0c0c0));
        Emu.key(-6);
        assertTrue(Suite.page(0x402040));

        int n = Suite.server.requests.size();
        Emu.key(-6);
        Emu.key(-7);
        Thread.sleep(300);
        assertEquals(0x402040, Suite.at(170, 100));
        assertEquals(0x402040, Suite.at(172, 150));
        assertEquals(n, Suite.server.requests.size());

        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Emu.requestedUrl() != null));
        assertEquals("http://127.0.0.1:8007/pv/store/pv2.jad", Emu.requestedUrl());
    }
}
