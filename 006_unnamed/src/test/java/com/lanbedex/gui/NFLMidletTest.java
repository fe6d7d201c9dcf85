package com.lanbedex.gui;

import static org.junit.Assert.*;
import static unnamed.WidgetsTest.count;

import org.junit.Test;

import harness.Emu;
import server.ContentServer;
import unnamed.MovieCanvas;

/**
 * Start as a user meets it: the splash while the first page is on its way (the content server
 * comes up only once the splash has been seen, so the client retries), then the page the server
 * sent, with its nav bar, title and the Back / Options soft key labels.
 */
public class NFLMidletTest {

    @Test
    public void showsSplashThenFirstServedPageWithSoftKeys() throws Exception {
        Emu.start("006_unnamed.jad");
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof MovieCanvas, 20000));
        // the blank splash placeholder, centred on black
        assertTrue(Emu.waitFor(() -> Emu.shown() != null && count(Emu.shown(), 28, 80, 148, 140, 0x204080) == 120 * 60, 20000));
        assertEquals(0, Emu.shown()[0] & 0xffffff);
        ContentServer s = unnamed.Film.serve();
        try {
            // the page's dark body replaces the splash
            assertTrue(Emu.waitFor(() -> count(Emu.shown(), 60, 100, 170, 190, 0x000022) > 9000, 30000));
            assertEquals("/vod/page2.php?s=0&v=1.0", s.requests.firstElement());
            int[] px = Emu.shown();
            // nav bar items
            assertTrue(count(px, 0, 20, 40, 50, 0xAA0000) > 1000);
            assertTrue(count(px, 0, 50, 40, 80, 0x00AA00) > 1000);
            // the third item is drawn with its picture sent with the page
            assertTrue(count(px, 0, 20, 40, 200, 0xCC9900) + count(px, 0, 20, 40, 200, 0xFFCC33) > 1000);
            // soft key bar with its two labels, Back on the left and Options on the right
            assertTrue(count(px, 0, 199, 176, 215, 0xCCCCCC) > 1200);
            assertTrue(count(px, 0, 199, 60, 215, 0xCCCCCC) < 60 * 16);
            assertTrue(count(px, 116, 199, 176, 215, 0xCCCCCC) < 60 * 16);
        } finally {
            s.stop();
        }
    }
}
