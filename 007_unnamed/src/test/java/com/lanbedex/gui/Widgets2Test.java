package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;

public class Widgets2Test extends AtHome {

    @BeforeClass
    public static void open() throws Exception {
        Suite.follow(2);
        Suite.page(0x303030);
        Suite.follow(6);
        Suite.page(0x302030);
    }

    /** Top row of the scroll gauge at the right edge of the SCR box (x 103), or -1. */
    static int gaugeTop() {
        int[] px = Emu.shown();
        for (int y = 78; y < 108; y++) {
            if ((px[y * Suite.W + 104] & 0xffffff) == 0xcccccc) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void dropDownListViewportGaugeContainerAndTextMoreLinkReactToKeys() throws Exception {
        // PD opens on select, the down key moves its highlight, select follows the chosen item
        Emu.key(-5);
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.page(0x002020));
        assertTrue(Suite.requested("/pv/web/t2.php?s=0"));
        Emu.key(-6);
        assertTrue(Suite.shows(170, 100, 0x302030));

        // LIST scrolls its items up by one line per down key while it has more below
        Emu.key(-2);
        assertTrue(Suite.shows(10, 44, 0xff0000));
        Emu.key(-2);
        assertTrue(Suite.shows(10, 44, 0x00ff00));
        Emu.key(-2);
        Emu.key(-2);

        // VP hands focus to its first item and scrolls to the focused one; SCR's gauge follows
        assertTrue(Suite.shows(20, 80, 0xff0000));
        int top = gaugeTop();
        assertTrue(top > 0);
        Emu.key(-2);
        assertTrue(Suite.shows(20, 96, 0x00ff00));
        Emu.key(-2);
        Emu.key(-2);
        assertTrue(Suite.shows(20, 104, 0xffff00));
        assertTrue(Suite.waitFor(() -> gaugeTop() > top));

        // OP moves the focus down its own items, then TB's select key follows its More link
        Emu.key(-2);
        assertTrue(Suite.shows(100, 118, 0xff8000));
        Emu.key(-2);
        assertTrue(Suite.shows(100, 128, 0x00ffff));
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.page(0x003030));
        assertTrue(Suite.requested("/pv/web/t3.php?s=0"));
    }
}
