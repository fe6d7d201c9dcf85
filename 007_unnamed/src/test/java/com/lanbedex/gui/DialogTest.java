package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class DialogTest extends AtHome {

    static boolean dialogShown() {
        return Suite.at(10, 60) == 0xc0c0c0;
    }

    @Test
    public void aboutConfirmAndDoneFollowTheLinkOrHandTheStoreToThePlatform() throws Exception {
        // About from the options menu shows the message dialog; the left soft key closes it
        Emu.key(-7);
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(DialogTest::dialogShown));
        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> Suite.at(10, 60) == 0x000040));

        // a confirmed link asks first, and Done follows it inside the application
        Suite.follow(5);
        assertTrue(Suite.waitFor(DialogTest::dialogShown));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.page(0x004040));
        assertTrue(Suite.requested("/pv/web/bought.php?s=0&v=1.0"));

        // an outside link: cancelled with the left soft key, then Done hands it to the platform
        Emu.key(-6);
        assertTrue(Suite.page(0x000040));
        Suite.follow(1);
        assertTrue(Suite.waitFor(DialogTest::dialogShown));
        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> !dialogShown()));
        assertNull(Emu.requestedUrl());
        Emu.key(-5);
        assertTrue(Suite.waitFor(DialogTest::dialogShown));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Emu.requestedUrl() != null));
        assertEquals("http://127.0.0.1:8007/pv/store/game.jad", Emu.requestedUrl());
    }
}
