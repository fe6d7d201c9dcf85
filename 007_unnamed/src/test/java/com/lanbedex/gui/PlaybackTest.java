package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;
import sound.SilentMixer;

public class PlaybackTest extends AtHome {

    @Test
    public void clipFramesArePacedToTheAudioAndStopReturnsToThePage() throws Exception {
        Suite.follow(1);
        assertTrue(Suite.page(0x400040));
        Emu.key(-5);

        // frames 0..3 (red, green, blue, magenta) are one second apart in the stream: shown in order
        // (late ones may be dropped), the last not before its time on the audio clock
        int[] colours = { 0xff0000, 0x00ff00, 0x0000ff, 0xff00ff };
        long[] seen = new long[4];
        int last = -1;
        long end = System.currentTimeMillis() + 15000;
        while (seen[3] == 0 && System.currentTimeMillis() < end) {
            int c = Emu.shown()[110 * Suite.W + 88] & 0xffffff;
            for (int i = 0; i < 4; i++) {
                if (c == colours[i] && seen[i] == 0) {
                    assertTrue("frame " + i + " after " + last, i > last);
                    seen[i] = System.currentTimeMillis();
                    last = i;
                }
            }
            Thread.sleep(20);
        }
        assertTrue(Suite.requested("/pv/clip1?c=1&v=2&in=90000&sn=0&tk=-1"));
        assertTrue(seen[0] > 0 && seen[3] > 0);
        // measured from the start of the audio clock: frame 0 itself is painted a tick or more after it
        assertTrue(SilentMixer.firstStart > 0 && seen[3] - SilentMixer.firstStart > 2300);

        Emu.key(-5);
        assertTrue(Suite.waitFor(() -> (Emu.shown()[110 * Suite.W + 88] & 0xffffff) == 0x000000));
    }
}
