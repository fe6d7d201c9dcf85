package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;
import unnamed.MainCanvas;

/**
 * A live (rtsp) clip: the link's locator goes to the handset's player, which draws the video itself
 * (the suite shows it and paints nothing under it) and plays with no end of its own until FIRE
 * stops it and gives the player page back; it plays again, and Back stops it too.
 */
public class LiveClipTest extends AtHome {

    /** The player shows the handset's video and goes on showing it. */
    private static void playing() throws InterruptedException {
        assertTrue(Suite.waitFor(() -> MainCanvas.playing && MainCanvas.audioData != null));
        Thread.sleep(3000);
        assertTrue(MainCanvas.playing && MainCanvas.audioData != null);
    }

    /**
     * The player page, its clip stopped, once the media thread has handled the stop (it takes one
     * message a second), as a user sees it before pressing again.
     */
    private static boolean stopped() throws InterruptedException {
        boolean shown = Suite.waitFor(() -> MainCanvas.audioData == null && !MainCanvas.playing && Suite.at(170, 100) == 0
                && unnamed.MessageQueue.count(1) == 0);
        Thread.sleep(1000);
        return shown && MainCanvas.audioData == null && Suite.at(170, 100) == 0;
    }

    @Test
    public void liveClipPlaysUntilStoppedAndPlaysAgain() throws Exception {
        Suite.follow(1);
        assertTrue(Suite.page(0x400040));
        Suite.follow(2);
        playing();
        Emu.key(-5);
        assertTrue(stopped());
        Emu.key(-5);
        playing();
        Emu.key(-6);
        assertTrue(stopped());
        Emu.key(-6);
        assertTrue(Suite.page(0x400040));
    }
}
