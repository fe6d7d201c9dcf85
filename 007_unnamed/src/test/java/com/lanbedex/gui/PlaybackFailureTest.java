package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;
import unnamed.MainCanvas;

/**
 * A clip whose audio cannot be played: the player is tried five times and fails, the clip ends and
 * the player page is given back, its clip stopped; Back leaves it.
 */
public class PlaybackFailureTest extends AtHome {

    @Test
    public void clipWithAudioThatCannotPlayEndsOnThePage() throws Exception {
        Suite.follow(1);
        assertTrue(Suite.page(0x400040));
        Suite.follow(3);
        assertTrue(Suite.waitFor(() -> Suite.requested("/pv/clip3?c=3&v=2&in=90000&sn=0&tk=-1")));
        assertTrue(Suite.waitFor(() -> MainCanvas.audioData == null && !MainCanvas.playing && !Suite.flag("waiting")
                && Suite.at(170, 100) == 0));
        Emu.key(-6);
        assertTrue(Suite.page(0x400040));
    }
}
