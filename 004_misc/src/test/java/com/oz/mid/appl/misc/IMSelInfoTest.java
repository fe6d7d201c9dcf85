package com.oz.mid.appl.misc;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import harness.Emu;

public class IMSelInfoTest {

    @Test
    public void moreShowsInfoBackReturnsAndGoOpensTheChosenProvider() throws Exception {
        Emu.start("004_misc.jad");
        ProviderMenu menu = (ProviderMenu) Emu.current();
        Emu.command("More");
        assertTrue(Emu.current() instanceof Form);
        Emu.command("Back");
        assertSame(menu, Emu.current());
        Emu.key(menu.getKeyCode(Canvas.DOWN));
        Emu.command("Go");
        assertTrue(Emu.waitFor(() -> Emu.requestedUrl() != null, 3000));
        assertEquals("http://127.0.0.1:8080/im/msn", Emu.requestedUrl());
    }
}
