package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import harness.Emu;

/**
 * What the 003 tests share: the content server on the JAD's port 8003 (through a relay that can
 * hold answers back, so a test can see what shows while a page is on its way), the start of the
 * MIDlet up to its first page, keys by game action, and reading the display.
 */
final class Pages {

    static server.ContentServer content;

    /** Permits for connections the relay lets through; released by tests that hold answers. */
    static final Semaphore pass = new Semaphore(1000);
    private static ServerSocket relay;

    static void startServer() throws Exception {
        content = server.ContentServer.start("../stubs/content/003_unnamed", 18003);
        relay = new ServerSocket(8003, 16, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                while (true) {
                    Socket in = relay.accept();
                    pass.acquire();
                    Socket out = new Socket("127.0.0.1", 18003);
                    pipe(in.getInputStream(), out.getOutputStream());
                    pipe(out.getInputStream(), in.getOutputStream());
                }
            } catch (Exception e) {
            }
        }).start();
    }

    static void stopServer() throws Exception {
        if (relay != null) {
            relay.close();
        }
        if (content != null) {
            content.stop();
        }
    }

    /** Starts the server and the MIDlet and waits until the first page has been painted. */
    static void startAtHome() throws Exception {
        startServer();
        Emu.start("003_unnamed.jad");
        assertTrue("first page", Emu.waitFor(() -> title().equals("Gridiron Hub") && idle() && count(0, 0, 176, 20, 0x003366) > 1000, 20000));
    }

    /** No page on its way, being taken in or refreshed (keys are dropped until then). */
    static boolean idle() {
        try {
            for (String f : "loadingPage restartLoading loadingShowing refreshing".split(" ")) {
                java.lang.reflect.Field b = MainCanvas.class.getDeclaredField(f);
                b.setAccessible(true);
                if (b.getBoolean(null)) {
                    return false;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** Waits for the page with this title, wholly taken in (the title comes first). */
    static boolean shows(String title) throws InterruptedException {
        return held(() -> title().equals(title) && idle());
    }

    /** Waits up to 10 s for the condition to hold once (Emu.waitFor asks it again at the end). */
    static boolean held(Emu.Condition c) throws InterruptedException {
        boolean[] once = { false };
        return Emu.waitFor(() -> once[0] |= c.holds(), 10000);
    }

    static String title() {
        RichLabel t = (RichLabel) Widget.find("TTID");
        return t == null || t.getLabelText() == null ? "" : t.getLabelText();
    }

    static void press(int gameAction) throws Exception {
        Emu.key(MainCanvas.instance.getKeyCode(gameAction));
    }

    /** From the nav bar (where the first page starts) into the page body; the bar slides out. */
    static void intoBody() throws Exception {
        navIdle();
        press(Canvas.RIGHT);
        assertTrue("body focused", held(() -> ((FocusableBox) Widget.find("L1")).hasFocus));
        navIdle();
    }

    /** Waits until the nav bar has finished sliding or rolling (a key starts either at once). */
    static void navIdle() throws Exception {
        assertTrue("nav bar idle", held(((NavBar) Widget.find("NBID"))::canFocus));
    }

    /** From the home body to one of its links (0 = Scores, 3 = Account) and FIRE on it. */
    static void openLink(int index, String title) throws Exception {
        intoBody();
        for (int i = 0; i < index; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
        assertTrue(title, shows(title));
    }

    /** From the first page to the clip page: Account, then its Highlights link. */
    static void openHighlights() throws Exception {
        openLink(3, "Account");
        for (int i = 0; i < 6; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
        assertTrue(shows("Highlights"));
    }

    static String text(String id) {
        Widget w = Widget.find(id);
        // null while a refresh rebuilds the page (the test thread polls beside the canvas's)
        return w == null ? null : w instanceof RichLabel ? ((RichLabel) w).getLabelText() : ((TextPage) w).text;
    }

    /** Requests the server saw, as path?query. */
    static int requests(String pathStart) {
        int n = 0;
        for (int i = 0; i < content.requests.size(); i++) {
            n += content.requests.elementAt(i).startsWith(pathStart) ? 1 : 0;
        }
        return n;
    }

    static boolean waitRequest(String pathStart) throws Exception {
        return held(() -> requests(pathStart) > 0);
    }

    static int count(int x0, int y0, int x1, int y1, int rgb) {
        int[] px = Emu.shown();
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += (px[y * 176 + x] & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    private static void pipe(final InputStream in, final OutputStream out) {
        new Thread(() -> {
            try {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;) {
                    out.write(b, 0, n);
                    out.flush();
                }
                out.close();
            } catch (Exception e) {
            }
        }).start();
    }
}
