package com.lanbedex.gui;

import harness.Emu;
import server.ContentServer;

/** Starts 007 against its pages on the content stand-in and reads the screen (176 x 220). */
final class Suite {

    static final int W = 176;

    static ContentServer server;

    static boolean waitFor(Emu.Condition c) throws InterruptedException {
        return waitFor(c, 10000);
    }

    /** Waits up to ms milliseconds until the condition has held once (it is not asked again). */
    static boolean waitFor(Emu.Condition c, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            if (c.holds()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Starts the stand-in on the JAD's port, waiting while another run still holds it. */
    static ContentServer serve() throws Exception {
        for (int i = 0;; i++) {
            try {
                return server = ContentServer.start("../stubs/content/007_unnamed", 8007);
            } catch (java.net.BindException e) {
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    static void startAtHome() throws Exception {
        serve();
        Emu.start("007_unnamed.jad");
        if (!waitFor(() -> Emu.current() != null) || !page(0x000040)) {
            throw new AssertionError("home page not shown");
        }
    }

    /** Waits until this page's body colour shows and the canvas takes keys again (not busy with a page). */
    static boolean page(int rgb) throws InterruptedException {
        return waitFor(() -> at(170, 100) == rgb && !flag("parsing") && !flag("navigating") && !flag("listOpen")
                && !flag("waiting"), 15000);
    }

    /** A static state field of the canvas. */
    static boolean flag(String name) {
        try {
            java.lang.reflect.Field f = unnamed.MainCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The screen, painted on the display's thread (not while the MIDlet paints). */
    static int[] screen() {
        int[][] px = new int[1][];
        javax.microedition.lcdui.Display.getDisplay(Emu.midlet()).callSerially(() -> px[0] = Emu.screen());
        Emu.sync();
        return px[0] != null ? px[0] : Emu.screen();
    }

    /** RGB of one screen pixel. */
    static int at(int x, int y) {
        return screen()[y * W + x] & 0xffffff;
    }

    /** RGB of one pixel as the display shows it (last painted by the MIDlet itself). */
    static int shownAt(int x, int y) {
        return Emu.shown()[y * W + x] & 0xffffff;
    }

    /** Waits until the display shows this colour at x, y. */
    static boolean shows(int x, int y, int rgb) throws InterruptedException {
        return waitFor(() -> shownAt(x, y) == rgb, 10000);
    }

    /** How many pixels of the rectangle differ from the colour bg. */
    static int inked(int[] px, int x, int y, int w, int h, int bg) {
        int n = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                if ((px[j * W + i] & 0xffffff) != bg) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The brightest pixel of the rectangle (sum of R, G and B). */
    static int brightest(int[] px, int x, int y, int w, int h) {
        int max = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                int c = px[j * W + i];
                max = Math.max(max, ((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255));
            }
        }
        return max;
    }

    static boolean requested(String uri) {
        return server.requests.contains(uri);
    }

    /** Moves down n links of the current page and selects the focused one. */
    static void follow(int n) {
        for (int i = 0; i < n; i++) {
            Emu.key(-2);
        }
        Emu.key(-5);
    }
}
