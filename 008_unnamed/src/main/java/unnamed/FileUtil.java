package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** JSR-75 file helpers. Playlists, sync.del and store songs live in rootPath. */
public final class FileUtil {
    public static final String rootPath = "file:///c/Music/";

    public static FileConnection openFileConnection(final String url) throws IOException {
        return (FileConnection) Connector.open(url, Connector.READ_WRITE);
    }

    /** The last part of the path, with its extension. */
    public static String getFileName(final String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name without its extension. */
    public static String getDisplayName(final String path) {
        final String name = getFileName(path);
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The folder of the path, ending in "/". */
    public static String getDirectory(final String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** Creates the file when it is not there yet. */
    public static void createFile(final String path) throws IOException {
        final FileConnection fc = openFileConnection(path);
        try {
            if (!fc.exists()) {
                fc.create();
            }
        } finally {
            fc.close();
        }
    }

    public static void deleteFile(final String path) throws IOException {
        final FileConnection fc = openFileConnection(path);
        try {
            if (fc.exists()) {
                fc.delete();
            }
        } finally {
            fc.close();
        }
    }

    /** Creates rootPath when it is not there yet. */
    public static void ensureDirectory() throws IOException {
        final FileConnection fc = openFileConnection(rootPath);
        try {
            if (!fc.exists()) {
                fc.mkdir();
            }
        } finally {
            fc.close();
        }
    }

    public static void renameFile(final String path, final String newName) throws IOException {
        final FileConnection fc = openFileConnection(path);
        try {
            fc.rename(newName);
        } finally {
            fc.close();
        }
    }

    /** Full paths of the files and folders (ending in "/") in the folder; none when it does not exist. */
    public static String[] listFiles(final String dir) throws IOException {
        final Vector v = new Vector();
        final FileConnection fc = openFileConnection(dir);
        try {
            if (fc.exists()) {
                for (final Enumeration e = fc.list(); e.hasMoreElements();) {
                    v.addElement(dir + (String) e.nextElement());
                }
            }
        } finally {
            fc.close();
        }
        final String[] paths = new String[v.size()];
        v.copyInto(paths);
        return paths;
    }

    public static long availableSpace() throws IOException {
        ensureDirectory();
        final FileConnection fc = openFileConnection(rootPath);
        try {
            return fc.availableSize();
        } finally {
            fc.close();
        }
    }

    /** The file name (without extension) a store song is saved under: its title and artist. */
    public static String buildFileName(final GenreTable tag) {
        final String name = sanitize(tag.getTitle("") + "-" + tag.getArtist(""));
        return name.length() > 1 ? name : "song";
    }

    /** Characters other than letters, digits, '-' and '.' become '_'. */
    public static String sanitize(final String name) {
        final StringBuffer sb = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            final char c = name.charAt(i);
            sb.append(CharClass.isAlphanumeric(c) || c == '-' || c == '.' ? c : '_');
        }
        return sb.toString();
    }
}
