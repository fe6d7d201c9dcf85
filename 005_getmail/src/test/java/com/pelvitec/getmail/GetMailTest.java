package com.pelvitec.getmail;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

public class GetMailTest {

    @Test
    public void showsSnapshotAndFireOpensStoreLinkAndEnds() throws Exception {
        Emu.start("005_getmail.jad");
        GetMail.ImageCanvas canvas = (GetMail.ImageCanvas) Emu.current();
        assertEquals(0xff3c3c3c, Emu.screen()[0]);
        Emu.key(canvas.getKeyCode(Canvas.FIRE));
        assertTrue(Emu.waitFor(() -> Emu.requestedUrl() != null, 3000));
        assertEquals("http://vm.carrier.example/redirect?product=PCS19327", Emu.requestedUrl());
        assertTrue(Emu.destroyed());
    }
}
