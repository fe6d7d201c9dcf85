package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class BrokenClipTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void audioThePlayerCannotOpenGivesTheConnectionNoticeAndNoRequest() throws Exception {
        Suite.follow(1);
        assertTrue(Emu.waitFor(() -> Suite.at(170, 100) == 0x400040, 5000));
        Suite.follow(2);
        assertTrue(Emu.waitFor(() -> Suite.requested("/pv/clip3?c=3&v=2&in=90000&sn=0&tk=-1"), 5000));
        assertTrue(Suite.shows(10, 60, 0xc0c0c0));
        Thread.sleep(500);
        for (String r : Suite.server.requests) {
            assertFalse(r, r.contains("Connection"));
        }
    }
}
