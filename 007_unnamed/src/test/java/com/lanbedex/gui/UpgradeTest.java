package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class UpgradeTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void upgradePageLocksBackAndOptionsAndOpensTheUpgradeLink() throws Exception {
        Suite.follow(7);
        assertTrue(Suite.waitFor(() -> Suite.at(10, 60) == 0xc0c0c0, 5000));
        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x402040, 2000));

        int n = Suite.server.requests.size();
        Emu.key(-6);
        Emu.key(-7);
        Thread.sleep(300);
        assertEquals(0x402040, Suite.at(170, 100));
        assertEquals(0x402040, Suite.at(172, 150));
        assertEquals(n, Suite.server.requests.size());

        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Emu.requestedUrl() != null, 3000));
        assertEquals("http://127.0.0.1:8007/pv/store/pv2.jad", Emu.requestedUrl());
    }
}
