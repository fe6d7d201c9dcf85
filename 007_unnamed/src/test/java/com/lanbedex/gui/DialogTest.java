package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class DialogTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    static boolean dialogShown() {
        return Suite.at(10, 60) == 0xc0c0c0;
    }

    @Test
    public void aboutConfirmAndDoneFollowTheLinkOrHandTheStoreToThePlatform() throws Exception {
        // About from the options menu shows the message dialog; the left soft key closes it
        Emu.key(-7);
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(DialogTest::dialogShown, 2000));
        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> Suite.at(10, 60) == 0x000040, 2000));

        // a confirmed link asks first, and Done follows it inside the application
        Suite.follow(5);
        assertTrue(Suite.waitFor(DialogTest::dialogShown, 2000));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x004040, 5000));
        assertTrue(Suite.requested("/pv/web/bought.php?s=0&v=1.0"));

        // an outside link: cancelled with the left soft key, then Done hands it to the platform
        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x000040, 5000));
        Suite.follow(1);
        assertTrue(Suite.waitFor(DialogTest::dialogShown, 2000));
        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> !dialogShown(), 2000));
        assertNull(Emu.requestedUrl());
        Emu.key(-5);
        assertTrue(Suite.waitFor(DialogTest::dialogShown, 2000));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Emu.requestedUrl() != null, 3000));
        assertEquals("http://127.0.0.1:8007/pv/store/game.jad", Emu.requestedUrl());
    }
}
