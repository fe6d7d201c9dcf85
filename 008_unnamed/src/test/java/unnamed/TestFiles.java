package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import harness.Emu;

/** Test set-up from test code alone: a JSR-75 file system of the test's own and music files in it. */
final class TestFiles {
    static File root;

    /** Points MicroEmulator's file system at a new temporary folder and registers it. */
    static void useTempFileSystem() throws IOException {
        final File home = Files.createTempDirectory("jukebox").toFile();
        // with no fsRoot setting, microemu-jsr-75 keeps its roots in ${user.home}/.microemulator/filesystem
        System.setProperty("user.home", home.getAbsolutePath());
        root = new File(home, ".microemulator/filesystem/c/Music");
        root.mkdirs();
        new org.microemu.cldc.file.FileSystem().registerImplementation(new HashMap());
    }

    /** Starts the MIDlet as the JAD says and waits for the page that shows the refused registration. */
    static void startBehindRefusedRegistration() throws Exception {
        Emu.start("008_unnamed.jad");
        waitPage(null, "ERROR");
    }

    /** Waits for queued events (60 s; Emu.sync: 3), until c holds with no JukeBox worker alive, for events again. */
    static void settle(final Emu.Condition c) throws Exception {
        drain();
        if (!Emu.waitFor(() -> c.holds() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getEnclosingClass() == JukeBox.class), 60000)) {
            throw new AssertionError("shown: " + Emu.current());
        }
        drain();
    }

    static void drain() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        if (Emu.midlet() != null) {
            Display.getDisplay(Emu.midlet()).callSerially(done::countDown);
            done.await(60, TimeUnit.SECONDS);
        }
    }

    static void waitShown(final Class<?> c) throws Exception {
        settle(() -> c.isInstance(Emu.current()));
    }

    static void key(final int code) throws Exception {
        Emu.key(code);
        drain();
    }

    static Navigator page() {
        return Emu.current() instanceof Navigator ? (Navigator) Emu.current() : null;
    }

    /** Goes to a URL through JukeBox and waits for a page of that catalog name. */
    static Navigator go(final String url, final String catalog) throws Exception {
        final Object before = Emu.current();
        JukeBox.m_this.gotoUrl(null, url);
        return waitPage(before, catalog);
    }

    static Navigator waitPage(final Object before, final String catalog) throws Exception {
        settle(() -> {
            final Object d = Emu.current(); // once: workers change it
            return d != before && d instanceof Navigator && ((Navigator) d).catalog.name.equals(catalog);
        });
        return page();
    }

    /** Moves the selection to the row with this label text (markup ignored) with the UP and DOWN keys. */
    static void moveTo(final String label) throws Exception {
        final Navigator n = page();
        for (int i = 0; i < n.catalog.sections.length; i++) {
            if (n.catalog.sections[i].length > 1 && ScreenBase.plain(n.catalog.sections[i][1]).trim().equals(label)) {
                for (int k = 0; k < 50 && n.selectedIndex != i; k++) {
                    key(n.selectedIndex < i ? -2 : -1);
                }
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + n.catalog);
    }

    /** Selects the row and presses FIRE. */
    static void select(final String label) throws Exception {
        moveTo(label);
        key(-5);
    }

    /** Selects the row and fires one of its soft keys. */
    static void rowCommand(final String row, final String command) throws Exception {
        moveTo(row);
        Emu.command(command);
    }

    /** Types the name into the form's text field and presses its button (the item's default command). */
    static void submitForm(final String name) throws Exception {
        final javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) Emu.current();
        for (int i = 0; i < form.size(); i++) {
            final javax.microedition.lcdui.Item item = form.get(i);
            if (item instanceof javax.microedition.lcdui.TextField) {
                ((javax.microedition.lcdui.TextField) item).setString(name);
            } else {
                final Class<?> c = javax.microedition.lcdui.Item.class;
                final java.lang.reflect.Field command = c.getDeclaredField("defaultCommand");
                final java.lang.reflect.Field listener = c.getDeclaredField("commandListener");
                command.setAccessible(true);
                listener.setAccessible(true);
                ((javax.microedition.lcdui.ItemCommandListener) listener.get(item))
                        .commandAction((javax.microedition.lcdui.Command) command.get(item), item);
            }
        }
        Emu.sync();
    }

    static String read(final String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, name).toPath()), StandardCharsets.UTF_8);
    }

    static void write(final String name, final byte[] data) throws IOException {
        Files.write(new File(root, name).toPath(), data);
    }

    /** An ID3v2.3 tag with text frames given as id, value pairs. */
    static byte[] id3(final String... frames) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < frames.length; i += 2) {
            final byte[] text = frames[i + 1].getBytes(StandardCharsets.ISO_8859_1);
            body.write(frames[i].getBytes(StandardCharsets.ISO_8859_1));
            final int len = text.length + 1;
            body.write(new byte[] { (byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len, 0, 0, 0 });
            body.write(text);
        }
        body.write(new byte[7]); // padding
        final int size = body.size();
        final ByteArrayOutputStream tag = new ByteArrayOutputStream();
        tag.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) ((size >> 21) & 0x7F), (byte) ((size >> 14) & 0x7F),
            (byte) ((size >> 7) & 0x7F), (byte) (size & 0x7F) });
        body.writeTo(tag);
        return tag.toByteArray();
    }

    /** A music file: the tag, then the data. */
    static byte[] song(final byte[] tag, final byte[] data) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        out.write(data);
        return out.toByteArray();
    }

    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz: 417 bytes, 1152 samples each) for about ms milliseconds. */
    static byte[] mp3(final int ms) {
        final byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        return repeat(frame, ms * 44100 / 1152 / 1000);
    }

    /** ADTS frames of AAC (44.1 kHz, 1024 samples each, a header and one byte) for about ms milliseconds. */
    static byte[] adts(final int ms) {
        return repeat(new byte[] { (byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x1F, (byte) 0xFC, 0 }, ms * 44100 / 1024 / 1000);
    }

    private static byte[] repeat(final byte[] frame, final int times) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < times; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** A store song: tag, 19-byte koz header (cipher as given, no block encryption, no checksums), data. */
    static byte[] koz(final byte[] tag, final int cipher, final byte[] data) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        out.write(new byte[] { 'k', 'o', 'z', 1, 0, 0, 0, 0, 0, 0, (byte) cipher, 0, 0, 0, 0, 0, 0, 0, 0 });
        out.write(data);
        return out.toByteArray();
    }
}
