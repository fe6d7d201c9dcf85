package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class StreamTest extends AtHome {

    @Test
    public void morContinuesTheStreamEotEndsItAndStopGoesToTheEndUrl() throws Exception {
        Suite.follow(1);
        assertTrue(Suite.page(0x400040));
        Suite.follow(1);

        // six frames: the first answer holds four and MOR (next index 4, token 0), the second EOT
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/clip2?c=2&v=2&in=90000&sn=0&tk=-1")));
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/clip2?c=2&v=2&in=90000&sn=4&tk=0")));
        int n = Suite.server.requests.size();
        Thread.sleep(1500);
        assertEquals(n, Suite.server.requests.size());

        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/web/t1.php?s=0")));
        assertTrue(Suite.shows(170, 100, 0x001010));
    }
}
