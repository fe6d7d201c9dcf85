package harness;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceFactory;

/**
 * Test harness: starts a suite's MIDlet in MicroEmulator's headless emulator, the way its JAD names it,
 * presses keys and fires commands as a user does, and reads back the screen and what reached the host.
 * One MIDlet per test JVM (surefire forks one JVM per test class).
 */
public final class Emu {

    /** Messages MicroEmulator showed (platformRequest shows "...handle the following URL: <url>"). */
    public static final Vector messages = new Vector();

    private static final String URL_TEXT = "the following URL: ";

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.addElement(text);
            }
        });
    }

    private Emu() {
    }

    /** Starts the MIDlet that the module's JAD names in MIDlet-1, with the JAD's properties. */
    public static MIDlet start(String jad) throws Exception {
        String cls = null;
        BufferedReader r = new BufferedReader(new FileReader(jad));
        for (String l; (l = r.readLine()) != null;) {
            if (l.startsWith("MIDlet-1:")) {
                cls = l.substring(l.lastIndexOf(',') + 1).trim();
            }
        }
        r.close();
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", new File(jad).getAbsolutePath(), cls });
        for (int i = 0; i < 200 && (midlet() == null || current() == null); i++) {
            Thread.sleep(50);
        }
        return midlet();
    }

    public static MIDlet midlet() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m instanceof Launcher ? null : m;
    }

    /** True once the MIDlet has called notifyDestroyed (MicroEmulator then shows its launcher). */
    public static boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    public static void key(int code) {
        access().keyPressed(code);
        if (MIDletBridge.getMIDletAccess() != null && access() != null) {
            access().keyReleased(code);
        }
        sync();
    }

    /** Waits until the display's event queue has handled what was put in it before. */
    public static void sync() {
        MIDlet m = midlet();
        if (m == null) {
            return;
        }
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        try {
            Display.getDisplay(m).callSerially(done::countDown);
        } catch (NullPointerException destroyedMeanwhile) { // the key or command ended the MIDlet
            return;
        }
        try {
            done.await(3, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Fires the command with this label on the screen shown now, as the soft key or menu does. */
    public static void command(String label) {
        Displayable d = current();
        Command c = findCommand(d, label);
        if (c == null) {
            throw new AssertionError("no command " + label + " on " + d);
        }
        command(c);
    }

    /** Fires this command on the screen shown now. */
    public static void command(Command c) {
        access().commandAction(c, current());
        sync();
    }

    public static Command findCommand(Displayable d, String label) {
        Vector v = commands(d);
        for (int i = 0; i < v.size(); i++) {
            Command c = (Command) v.elementAt(i);
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    /** The commands added to a Displayable, as MicroEmulator's soft keys read them. */
    public static Vector commands(Displayable d) {
        try {
            java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return (Vector) m.invoke(d);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Paints the screen shown now into an image of the display's size and returns its pixels. */
    public static int[] screen() {
        int w = DeviceFactory.getDevice().getDeviceDisplay().getFullWidth();
        int h = DeviceFactory.getDevice().getDeviceDisplay().getFullHeight();
        Image img = Image.createImage(w, h);
        access().paint(img.getGraphics());
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        return px;
    }

    /** Pixels the display shows now, as the MIDlet last painted them (no new paint); null before any paint. */
    public static int[] shown() {
        Image img = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (img == null) {
            return null;
        }
        int[] px = new int[img.getWidth() * img.getHeight()];
        img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return px;
    }

    /** The URL the MIDlet last handed to platformRequest, or null. */
    public static String requestedUrl() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            String m = (String) messages.elementAt(i);
            int p = m == null ? -1 : m.indexOf(URL_TEXT);
            if (p >= 0) {
                return m.substring(p + URL_TEXT.length());
            }
        }
        return null;
    }

    /** Waits up to ms milliseconds for the condition; true as soon as it holds. */
    public static boolean waitFor(Condition c, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (c.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        return c.holds();
    }

    public interface Condition {
        boolean holds();
    }
}
