package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import harness.Emu;

/**
 * Start as a user meets it: the splash while the first page is on its way, then the page the
 * content server sent, with its header, nav bar and the Back / Options soft key labels. The page
 * is held back by a relay in front of the server until the splash has been seen.
 */
public class NFLMobileStartTest {

    static int count(int[] px, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += (px[y * 176 + x] & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void showsSplashThenFirstPageWithNavBarAndSoftKeys() throws Exception {
        server.ContentServer s = server.ContentServer.start("../stubs/content/003_unnamed", 8013);
        final CountDownLatch release = new CountDownLatch(1);
        final ServerSocket relay = new ServerSocket(8003, 5, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                Socket in = relay.accept();
                release.await();
                Socket out = new Socket("127.0.0.1", 8013);
                pipe(in.getInputStream(), out.getOutputStream());
                pipe(out.getInputStream(), in.getOutputStream());
            } catch (Exception e) {
            }
        }).start();
        try {
            Emu.start("003_unnamed.jad");
            assertTrue(Emu.current() instanceof MainCanvas);
            // the blank splash placeholder, centred on black
            assertTrue(Emu.waitFor(() -> Emu.shown() != null && (Emu.shown()[110 * 176 + 88] & 0xffffff) == 0x404040, 5000));
            assertEquals(0, Emu.shown()[0] & 0xffffff);
            assertEquals(0, s.requests.size());
            release.countDown();
            assertTrue(Emu.waitFor(() -> count(Emu.shown(), 0, 0, 176, 20, 0x003366) > 1000, 10000));
            assertEquals("/NFL4/web/page2.php?s=0&v=1.0", s.requests.elementAt(0));
            int[] px = Emu.shown();
            // nav bar: its first item (focused image) and the next one below it
            assertTrue(count(px, 0, 26, 40, 46, 0xcc9900) > 500);
            assertTrue(count(px, 0, 50, 40, 70, 0x339966) > 500);
            // soft key labels drawn in the footer bar, Back on the left and Options on the right
            assertTrue(count(px, 0, 200, 176, 220, 0x333333) > 2000);
            assertTrue(count(px, 0, 200, 60, 220, 0x333333) < 60 * 20);
            assertTrue(count(px, 116, 200, 176, 220, 0x333333) < 60 * 20);
        } finally {
            s.stop();
            relay.close();
        }
    }

    static void pipe(final InputStream in, final OutputStream out) {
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
