package com.ixvovio.game;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;
import unnamed.SprintCanvas;

public class SprintDemoMIDletTest {

    @Test
    public void downloadOnLeftSoftKeyHandsDemoUrlToPlatformAndEnds() throws Exception {
        Emu.start("001_com.jad");
        assertTrue(Emu.current() instanceof SprintCanvas);
        int[] px = Emu.screen();
        System.out.println(Integer.toHexString(px[0]) + " " + Integer.toHexString(px[px.length - 1]));
        Emu.key(-6);
        assertTrue(Emu.waitFor(() -> Emu.requestedUrl() != null, 3000));
        assertEquals("http://127.0.0.1:8080/demo/download", Emu.requestedUrl());
        assertTrue(Emu.destroyed());
    }
}
