package com.lanbedex.gui;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import harness.Emu;

public class WidgetsTest extends AtHome {

    static boolean yellowIn(int x, int y, int w, int h) {
        int[] px = Emu.shown();
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                int c = px[j * Suite.W + i];
                if (((c >> 16) & 255) > 200 && ((c >> 8) & 255) > 200 && (c & 255) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    static int[] ticker() {
        int[] px = Emu.shown();
        return Arrays.copyOfRange(px, 116 * Suite.W, 124 * Suite.W);
    }

    @Test
    public void imageTablePagerPagedMenuTickerAndButtonReactToKeys() throws Exception {
        Suite.follow(2);
        assertTrue(Suite.page(0x303030));

        // IM swaps to its focus image; the ticker scrolls its message
        assertTrue(Suite.shows(10, 28, 0x00ff00));
        int[] t = ticker();
        assertTrue(Suite.waitFor(() -> !Arrays.equals(t, ticker())));

        // TAB takes focus, then keeps the down key while it has rows to select
        Emu.key(-2);
        assertTrue(Suite.shows(10, 28, 0xff0000));
        assertTrue(Suite.shows(150, 45, 0x000080));
        Emu.key(-2);
        Emu.key(-2);
        assertTrue(Suite.shows(150, 45, 0x000080));

        // LRN, then the paged menu: right shows its second page and moves its LRID pager along;
        // the menu's third page shows while the two-page pager stays on its last
        Emu.key(-2);
        assertTrue(Suite.waitFor(() -> yellowIn(40, 76, 90, 14)));
        Emu.key(-2);
        assertTrue(Suite.waitFor(() -> !yellowIn(2, 76, 25, 14)));
        assertTrue(Suite.shows(100, 97, 0x800000));
        Emu.key(-4);
        assertTrue(Suite.shows(100, 97, 0x008000));
        assertTrue(Suite.waitFor(() -> yellowIn(2, 76, 25, 14)));
        Emu.key(-4);
        assertTrue(Suite.shows(100, 97, 0x800080));

        // BT shows its focus colour; back up to the table, whose third row's link is followed
        Emu.key(-2);
        assertTrue(Suite.shows(20, 132, 0x808000));
        Emu.key(-1);
        Emu.key(-1);
        Emu.key(-1);
        Emu.key(-5);
        boolean shown = Suite.page(0x003030);
        assertTrue(Suite.server.requests + " " + Integer.toHexString(Suite.at(170, 100)), shown);
        assertTrue(Suite.requested("/pv/web/t3.php?s=0"));

        // a page with a sprite of no frame count, a letter the font has no glyph for, an empty table
        // with row headers, a table whose second row is wider, a pager with a title and no pages and an
        // empty list update shows, all its data applied (the body colour comes last); the title's
        // gradient, horizontal on the page before, is vertical again; the list's first text box is as
        // tall as its two lines with their spacing (the second box starts below); "Wide words" cut to
        // its first word keeps that word's last letter
        Suite.follow(0);
        assertTrue(Suite.page(0x203010));
        assertEquals(Suite.at(120, 5), Suite.at(170, 5));
        assertEquals(0x800000, Suite.at(100, 156));
        assertTrue(Suite.inked(Suite.screen(), 24, 174, 6, 12, 0x203010) > 0);
    }
}
