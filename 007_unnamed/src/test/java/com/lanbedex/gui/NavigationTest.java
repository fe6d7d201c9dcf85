package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class NavigationTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void linksBackFromCacheAndForwardThroughOptions() throws Exception {
        // nothing to undo: the Back label is grey
        assertTrue(Suite.brightest(Emu.screen(), 0, 196, 88, 20) < 3 * 0xe0);

        Suite.follow(0);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x400000, 5000));
        assertTrue(Suite.requested("/pv/web/news.php?s=0&v=1.0"));
        assertTrue(Suite.waitFor(() -> Suite.brightest(Emu.screen(), 0, 196, 88, 20) == 3 * 255, 2000));

        int before = Suite.server.requests.size();
        Emu.key(-6);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x000040, 5000));

        Emu.key(-7);
        assertTrue(Suite.waitFor(() -> Suite.at(172, 130) == 0x008000, 2000));
        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x400000, 5000));
        Thread.sleep(300);
        assertEquals(before, Suite.server.requests.size());
    }
}
