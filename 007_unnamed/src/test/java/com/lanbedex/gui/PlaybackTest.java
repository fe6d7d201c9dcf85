package com.lanbedex.gui;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

public class PlaybackTest extends AtHome {

    @Test
    public void clipsPlayOneAfterAnotherPacedToTheAudioAndReturnToThePageAtTheEnd() throws Exception {
        Suite.follow(1);
        assertTrue(Suite.page(0x400040));

        // clip 1: frames 0..3 (red, green, blue, magenta) one second apart, 3 s of audio; back to the clips
        Emu.key(-5);
        long first = play(0xff0000, 0x00ff00, 0x0000ff, 0xff00ff);
        assertTrue(Suite.requested("/pv/clip1?c=1&v=2&in=90000&sn=0&tk=-1"));
        assertTrue(Suite.shows(170, 100, 0x400040));
        assertTrue(System.currentTimeMillis() - first > 2700);
        assertTrue(Suite.page(0x400040));

        // clip 2: six frames over two answers (MOR, then EOT), 6 s of audio; then its end page
        Suite.follow(1);
        first = play(0x00ff80, 0x28d780, 0x50af80, 0x788780, 0xa05f80, 0xc83780);
        assertTrue(Suite.requested("/pv/clip2?c=2&v=2&in=90000&sn=4&tk=0"));
        assertTrue(Suite.shows(170, 100, 0x001010));
        assertTrue(System.currentTimeMillis() - first > 5700);
    }

    /**
     * Watches the clip's frames: each shown, in order, up to the last, which shows no earlier than its
     * time on the audio clock, counted from the first frame, the progress bar (six rows, 70 pixels for the
     * clip's length) short at the first frame and long at the last. Answers when the first frame showed.
     */
    private static long play(int... colours) throws InterruptedException {
        long[] seen = new long[colours.length];
        int[] bar = new int[colours.length];
        int last = -1;
        int n = colours.length - 1;
        long end = System.currentTimeMillis() + 20000;
        while (last < n && System.currentTimeMillis() < end) {
            int[] px = Emu.shown();
            int c = px[110 * Suite.W + 88] & 0xffffff;
            for (int i = last + 1; i <= n; i++) {
                if (c == colours[i]) {
                    assertEquals("frame shown after frame " + last, last + 1, i);
                    seen[i] = System.currentTimeMillis();
                    bar[i] = Suite.inked(px, 0, 170, 100, 10, 0x000000);
                    last = i;
                }
            }
            Thread.sleep(20);
        }
        assertEquals(n, last);
        assertTrue(seen[n] - seen[0] > n * 1000 - 1000);
        assertTrue("bar at the first frame " + bar[0], bar[0] < 6 * 20);
        assertTrue("bar at the last frame " + bar[n], bar[n] > 6 * 30);
        return seen[0];
    }
}
