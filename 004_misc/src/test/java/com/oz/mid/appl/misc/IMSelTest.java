package com.oz.mid.appl.misc;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

public class IMSelTest {

    @Test
    public void firstArrowChoosesProviderLaterArrowsCycleAndFireOpensItsUrl() throws Exception {
        Emu.start("004_misc.jad");
        ProviderMenu menu = (ProviderMenu) Emu.current();
        assertNotNull(Emu.findCommand(menu, "More"));
        assertNull(Emu.findCommand(menu, "Go"));
        Emu.key(menu.getKeyCode(Canvas.LEFT));
        assertEquals(0, menu.selectedProvider);
        assertNotNull(Emu.findCommand(menu, "Go"));
        assertNotNull(Emu.findCommand(menu, "Cancel"));
        Emu.key(menu.getKeyCode(Canvas.LEFT));
        assertEquals(2, menu.selectedProvider);
        Emu.key(menu.getKeyCode(Canvas.RIGHT));
        Emu.key(menu.getKeyCode(Canvas.RIGHT));
        assertEquals(1, menu.selectedProvider);
        Emu.key(menu.getKeyCode(Canvas.FIRE));
        assertTrue(Emu.waitFor(() -> Emu.requestedUrl() != null, 3000));
        assertEquals("http://127.0.0.1:8080/im/msn", Emu.requestedUrl());
        assertTrue(Emu.destroyed());
    }
}
