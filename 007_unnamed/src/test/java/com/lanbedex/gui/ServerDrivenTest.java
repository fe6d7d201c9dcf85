package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emu;

public class ServerDrivenTest extends AtHome {

    @BeforeClass
    public static void open() throws Exception {
        Suite.follow(0);
        Suite.page(0x400000);
    }

    static int menuInk() {
        return Suite.inked(Emu.shown(), 70, 127, 105, 66, 0x204020);
    }

    @Test
    public void sdtOpensTheMenuOnceAndPhvalTwoShowsTheSmsNotice() throws Exception {
        Suite.follow(1);
        assertTrue(Suite.shows(170, 100, 0x204020));
        assertTrue(Suite.waitFor(() -> menuInk() > 50));
        Emu.key(-1);
        assertTrue(Suite.waitFor(() -> menuInk() == 0));
        Thread.sleep(500);
        assertEquals(0, menuInk());

        Emu.key(-6);
        assertTrue(Suite.shows(170, 100, 0x400000));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/web/sms.php?s=0")));
        assertTrue(Suite.shows(10, 60, 0xc0c0c0));

        // down held on a page whose refresh opens the menu: released there, it is not repeated on
        // into the menu (it would move the highlight from About down to Exit)
        Emu.key(-6);
        Emu.key(-6);
        assertTrue(Suite.shows(170, 100, 0x400000));
        Suite.follow(1);
        assertTrue(Suite.shows(170, 100, 0x204020));
        assertTrue(Suite.waitFor(() -> menuInk() > 50));
        Emu.key(-1);
        assertTrue(Suite.waitFor(() -> menuInk() == 0));
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-2);
        assertTrue(Suite.waitFor(() -> menuInk() > 50));
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(-2);
        int exit = Suite.shownAt(172, 185);
        Thread.sleep(1500);
        assertEquals(exit, Suite.shownAt(172, 185));
    }
}
