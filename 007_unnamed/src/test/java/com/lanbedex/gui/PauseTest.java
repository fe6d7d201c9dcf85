package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emu;

public class PauseTest {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }

    @Test
    public void afterPauseAndResumeTheSameCanvasKeepsWorking() throws Exception {
        Object canvas = Emu.current();
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(300);
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(canvas, Emu.current());

        Suite.follow(0);
        assertTrue(Suite.waitFor(() -> Suite.at(170, 100) == 0x400000, 5000));
    }
}
