package com.sprintpcs.media;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;

/**
 * Stand-in for the handset's one-channel clip player. play returns at once: the clip's bytes are
 * handed to MicroEmulator's own javax.microedition.media.Manager on a thread of their own, replacing
 * whatever plays. A repeat of -1 loops until stop(), any other repeat plays the clip repeat + 1
 * times. Every failure (no audio device, a format the emulator lacks) is swallowed.
 */
public class Player {

    private static javax.microedition.media.Player current;

    /** Counts play and stop calls, so that a player made for an older call never starts. */
    private static int generation;

    public static void play(final Clip clip, final int repeat) {
        final int mine;
        synchronized (Player.class) {
            stop();
            mine = generation;
        }
        new Thread() {
            public void run() {
                javax.microedition.media.Player p = null;
                try {
                    p = Manager.createPlayer(new ByteArrayInputStream(clip.data), clip.type);
                    p.setLoopCount(repeat == -1 ? -1 : repeat + 1);
                    synchronized (Player.class) {
                        if (mine == generation) {
                            current = p;
                            p.start();
                            return;
                        }
                    }
                } catch (Throwable t) {
                    // no sound here: nothing to play
                }
                close(p);
            }
        }.start();
    }

    public static synchronized void stop() {
        generation++;
        close(current);
        current = null;
    }

    private static void close(javax.microedition.media.Player p) {
        if (p != null) {
            try {
                p.close();
            } catch (Throwable t) {
                // already gone
            }
        }
    }
}
