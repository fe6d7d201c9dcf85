package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class NavigationTest extends AtHome {

    @Test
    public void linksBackFromCacheAndForwardThroughOptions() throws Exception {
        // nothing to undo: the Back label is grey
        assertTrue(Suite.brightest(Suite.screen(), 0, 196, 88, 20) < 3 * 0xe0);

        // the link the focus leaves is painted in its background colour again (one highlight at a time)
        downAndBack(100, 25, 42, 0x0000ff, 0x000040);

        Suite.follow(0);
        assertTrue(Suite.page(0x400000));
        assertTrue(Suite.requested("/pv/web/news.php?s=0&v=1.0"));
        assertTrue(Suite.waitFor(() -> Suite.brightest(Suite.screen(), 0, 196, 88, 20) == 3 * 255));

        int before = Suite.server.requests.size();
        Emu.key(-6);
        assertTrue(Suite.page(0x000040));

        Emu.key(-7);
        assertTrue(Suite.waitFor(() -> Suite.at(172, 130) == 0x008000));
        downAndBack(172, 130, 160, 0x008000, 0x404040);
        Emu.key(-5);
        assertTrue(Suite.page(0x400000));
        Thread.sleep(300);
        assertEquals(before, Suite.server.requests.size());
    }

    /** DOWN, then UP: the item at (x, below) takes the highlight while the one at (x, above) shows its background again, then back. */
    private static void downAndBack(int x, int above, int below, int highlight, int background) throws InterruptedException {
        Emu.key(-2);
        assertTrue(Suite.shows(x, below, highlight));
        assertTrue(Suite.shows(x, above, background));
        Emu.key(-1);
        assertTrue(Suite.shows(x, above, highlight));
        assertTrue(Suite.shows(x, below, background));
    }
}
