package unnamed;

import static org.junit.Assert.assertTrue;

import harness.Emu;
import server.ContentServer;

/** Test helper: the suite started on the content stand-in, up to its first page. */
final class Film {

    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static ContentServer server;

    static ContentServer start() throws Exception {
        server = ContentServer.start("../stubs/content/006_unnamed", 8006);
        Emu.start("006_unnamed.jad");
        assertTrue(Emu.waitFor(() -> MovieCanvas.getCurrentPage() != null && title().startsWith("Film Viewer"), 10000));
        idle();
        return server;
    }

    static String title() {
        PageForm p = MovieCanvas.getCurrentPage();
        return p == null || p.getTitle() == null ? "" : p.getTitle();
    }

    /** Waits until the page's widgets have finished moving (nav bar slides) and the GUI tick ran. */
    static void idle() throws InterruptedException {
        Thread.sleep(1500);
    }

    /** Waits for a request starting with this path and query. */
    static boolean requested(String prefix) throws InterruptedException {
        return Emu.waitFor(() -> {
            for (int i = 0; i < server.requests.size(); i++) {
                if (server.requests.elementAt(i).startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }, 5000);
    }

    static boolean titleIs(String t) throws InterruptedException {
        return Emu.waitFor(() -> t.equals(title()), 5000);
    }

    static void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
