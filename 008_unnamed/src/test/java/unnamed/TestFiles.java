package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

/** Test set-up: a JSR-75 file system of the test's own (MicroEmulator puts it under user.home). */
final class TestFiles {
    static File root;

    /** Points MicroEmulator's file system at a new temporary folder and registers it; returns the Music folder. */
    static File useTempFileSystem() throws IOException {
        final File home = Files.createTempDirectory("jukebox").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        root = new File(home, ".microemulator/filesystem/c/Music");
        root.mkdirs();
        new org.microemu.cldc.file.FileSystem().registerImplementation(new HashMap());
        return root;
    }

    static File write(final String name, final byte[] data) throws IOException {
        final File f = new File(root, name);
        final FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }
}
