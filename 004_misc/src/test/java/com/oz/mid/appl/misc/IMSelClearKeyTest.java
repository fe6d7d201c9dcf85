package com.oz.mid.appl.misc;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class IMSelClearKeyTest {

    @Test
    public void clearKeyEndsBeforeAnyChoice() throws Exception {
        Emu.start("004_misc.jad");
        Emu.key(-8);
        assertTrue(Emu.waitFor(Emu::destroyed, 3000));
        assertNull(Emu.requestedUrl());
    }
}
