package com.pelvitec.getmail;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class GetMailExitTest {

    @Test
    public void withoutSnapshotSaysSorryAndExitEnds() throws Exception {
        Emu.start("005_getmail.jad");
        GetMail.ImageCanvas canvas = (GetMail.ImageCanvas) Emu.current();
        canvas.snapShot = null; // as when /images/snapshot.png cannot load
        int[] px = Emu.screen();
        int w = canvas.getWidth(), dark = 0;
        for (int y = canvas.getHeight() / 2; y < canvas.getHeight() / 2 + 12; y++) {
            for (int x = 0; x < w; x++) {
                if ((px[y * w + x] & 0xffffff) == 0) {
                    dark++;
                }
            }
        }
        assertTrue("Sorry! drawn", dark > 10);
        Emu.command("Exit");
        assertTrue(Emu.destroyed());
        assertNull(Emu.requestedUrl());
    }
}
