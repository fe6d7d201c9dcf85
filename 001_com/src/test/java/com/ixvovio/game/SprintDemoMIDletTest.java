package com.ixvovio.game;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;
import unnamed.SprintCanvas;

/** The shipped JAD sets JAD_SK_PLACEMENT 1: Download on the left soft key. */
public class SprintDemoMIDletTest {

    @Test
    public void showsPictureAndBarThenDownloadOnLeftSoftKeyHandsDemoUrlToPlatformAndEnds() throws Exception {
        Emu.start("001_com.jad");
        assertTrue(Emu.current() instanceof SprintCanvas);
        assertTrue(Emu.waitFor(() -> Emu.screen()[0] == 0xff282828, 3000));
        int[] px = Emu.screen();
        assertEquals(0xff00005c, px[px.length - 1]);
        Emu.key(-6);
        assertTrue(Emu.waitFor(() -> Emu.requestedUrl() != null, 3000));
        assertEquals("http://127.0.0.1:8080/demo/download", Emu.requestedUrl());
        assertTrue(Emu.destroyed());
    }
}
