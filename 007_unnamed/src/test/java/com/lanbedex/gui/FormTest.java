package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class FormTest extends AtHome {

    @Test
    public void multiTapTextDeleteAndCheckBoxesAreSentWithTheLink() throws Exception {
        Suite.follow(3);
        assertTrue(Suite.page(0x204000));

        Emu.key('2');
        Emu.key('2');
        Emu.key('2');
        Emu.key('3');
        Emu.key('#');
        Emu.key('4');
        // Delete has taken the left soft key from Back: it removes the last letter
        Emu.key(-6);
        Emu.key(-2);
        Emu.key(-5);

        // the PHONE field takes digits only, at most ten
        Emu.key(-2);
        for (char c : "0123456789#55".toCharArray()) {
            Emu.key(c);
        }
        Emu.key(-2);
        Emu.key(-5);
        assertTrue(Suite.page(0x002040));
        assertEquals("/pv/web/sent.php?NAME=cd+&GRP=11&PH=0123456789&s=0", Suite.server.requests.lastElement());
    }
}
