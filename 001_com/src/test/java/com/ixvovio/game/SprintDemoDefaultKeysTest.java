package com.ixvovio.game;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/** Without JAD_SK_PLACEMENT the left soft key is Exit. */
public class SprintDemoDefaultKeysTest {

    @Test
    public void leftSoftKeyExitsWithoutRequest() throws Exception {
        Emu.start("src/test/resources/default-keys.jad");
        Emu.key(-6);
        assertTrue(Emu.waitFor(Emu::destroyed, 3000));
        Thread.sleep(300);
        assertNull(Emu.requestedUrl());
    }
}
