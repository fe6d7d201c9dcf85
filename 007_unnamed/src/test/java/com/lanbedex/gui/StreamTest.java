package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class StreamTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void morContinuesTheStreamEotEndsItAndStopGoesToTheEndUrl() throws Exception {
        Suite.follow(1);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x400040, 5000));
        Suite.follow(1);

        // six frames: the first answer holds four and MOR (next index 4, token 0), the second EOT
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/clip2?c=2&v=2&in=90000&sn=0&tk=-1"), 5000));
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/clip2?c=2&v=2&in=90000&sn=4&tk=0"), 5000));
        int n = Suite.server.requests.size();
        Thread.sleep(1500);
        assertEquals(n, Suite.server.requests.size());

        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/web/t1.php?s=0"), 5000));
        assertTrue(Suite.shows(170, 100, 0x001010));
    }
}
