package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emu;

public class PauseTest extends AtHome {

    @Test
    public void afterPauseAndResumeTheSameCanvasKeepsWorking() throws Exception {
        Object canvas = Emu.current();
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(300);
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(canvas, Emu.current());

        Suite.follow(0);
        assertTrue(Suite.page(0x400000));
    }
}
