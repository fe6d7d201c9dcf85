package com.lanbedex.gui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import harness.Emu;

public class PlainPageTest extends AtHome {

    @Test
    public void withoutMessageDialogAboutIsAnAlertAndExitEnds() throws Exception {
        Suite.follow(8);
        assertTrue(Suite.page(0x202020));
        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Emu.current() instanceof Alert));
        Alert about = (Alert) Emu.current();
        assertEquals("Power View", about.getTitle());
        assertEquals("Acme Power View\nCopyright 2006\n\nPowered by Example Media\nVersion 1.0.158", about.getString());
        Emu.command("OK");
        assertTrue(Suite.waitFor(() -> !(Emu.current() instanceof Alert)));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(Emu::destroyed));
    }
}
