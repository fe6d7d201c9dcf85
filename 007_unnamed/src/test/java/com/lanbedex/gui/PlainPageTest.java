package com.lanbedex.gui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class PlainPageTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void withoutMessageDialogAboutIsAnAlertAndExitEnds() throws Exception {
        Suite.follow(8);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x202020, 5000));
        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Emu.current() instanceof Alert, 2000));
        Alert about = (Alert) Emu.current();
        assertEquals("Power View", about.getTitle());
        assertEquals("Acme Power View\nCopyright 2006\n\nPowered by Example Media\nVersion 1.0.158", about.getString());
        Emu.command("OK");
        assertTrue(Suite.waitFor(() -> !(Emu.current() instanceof Alert), 2000));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(Emu::destroyed, 2000));
    }
}
