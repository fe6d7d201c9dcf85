package unnamed;

import static org.junit.Assert.assertTrue;

import harness.Emu;
import server.ContentServer;

/** Test helper: the suite started on the content stand-in, up to its first page. */
public final class Film {

    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static ContentServer server;

    static ContentServer start() throws Exception {
        serve();
        Emu.start("006_unnamed.jad");
        assertTrue(Emu.waitFor(() -> MovieCanvas.getCurrentPage() != null && title().startsWith("Film Viewer"), 30000));
        idle();
        return server;
    }

    /** Starts the suite on its clip page, which the launch URI names, with the focus in the page body. */
    static void startAtClips() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/clips.php");
        start();
        assertTrue(titleIs("Clips"));
        idle();
        // the nav bar was still sliding in when the start page came: move into the page body
        Emu.key(RIGHT);
        idle();
    }

    /** Starts the stand-in (it stops with the test JVM), waiting while an overlapping run holds the port. */
    public static ContentServer serve() throws Exception {
        if (server != null) server.stop();
        for (int i = 0;; i++) {
            try {
                return server = ContentServer.start("../stubs/content/006_unnamed", 8006);
            } catch (java.net.BindException e) {
                if (i > 480) throw e;
                Thread.sleep(250);
            }
        }
    }

    /** Waits until the condition has held once (a passing state may be gone when asked again). */
    static boolean held(Emu.Condition c, long ms) throws InterruptedException {
        boolean[] once = { false };
        return Emu.waitFor(() -> once[0] || (once[0] = c.holds()), ms);
    }

    /** Pixels of this colour in the box as last painted; -1 before any paint. */
    static int shows(int x0, int y0, int x1, int y1, int rgb) {
        int[] px = Emu.shown();
        return px == null ? -1 : WidgetsTest.count(px, x0, y0, x1, y1, rgb);
    }

    /** Waits until no request has come for 1.5 s (one in flight has landed). */
    static void settled() throws InterruptedException {
        for (int i = 0, n = -1; i < 15 && n != server.requests.size(); i++) {
            n = server.requests.size();
            Thread.sleep(1500);
        }
    }

    static int count(String prefix) {
        int n = 0;
        for (int i = 0; i < server.requests.size(); i++) {
            n += server.requests.elementAt(i).startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    static String title() {
        PageForm p = MovieCanvas.getCurrentPage();
        return p == null || p.getTitle() == null ? "" : p.getTitle();
    }

    /** Waits until the page's widgets have finished moving (nav bar slides) and the GUI tick ran. */
    static void idle() throws InterruptedException {
        Thread.sleep(1500);
        Emu.waitFor(() -> !(Widget.findWidget("NBID") instanceof NavBar) || ((NavBar) Widget.findWidget("NBID")).canFocus(), 10000);
        Emu.sync();
    }

    /** Waits for a request starting with this path and query. */
    static boolean requested(String prefix) throws InterruptedException {
        return Emu.waitFor(() -> count(prefix) > 0, 20000);
    }

    static boolean titleIs(String t) throws InterruptedException {
        return Emu.waitFor(() -> t.equals(title()), 20000);
    }
}
