package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The index of the music files under FileUtil.rootPath (and its folders), kept in a record store as
 * Song.serialize() records; the record position is the song's playIndex. It is built by scanning
 * the files when the store is empty.
 */
public final class SongCache {
    private static final String RECORD_STORE_NAME = "Songs.idx";
    private Vector songs = null;

    private synchronized Vector songs() throws Exception {
        if (songs == null) {
            songs = new Vector();
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            try {
                final int n = rs.getNumRecords();
                if (n > 0) {
                    for (int id = 1, i = 0; i < n; id++) {
                        try {
                            songs.addElement(new Song(i, rs.getRecord(id)));
                            i++;
                        } catch (final javax.microedition.rms.InvalidRecordIDException e) {
                            // a gap in the ids
                        }
                    }
                    return songs;
                }
            } finally {
                rs.closeRecordStore();
            }
            scan(FileUtil.rootPath);
            save();
        }
        return songs;
    }

    private void scan(final String dir) throws Exception {
        final String[] paths = FileUtil.listFiles(dir);
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].endsWith("/")) {
                scan(paths[i]);
            } else if (Song.isEncodedFile(paths[i]) || Song.isKziFile(paths[i])) {
                final Song song = new Song(paths[i]);
                song.playIndex = songs.size();
                songs.addElement(song);
            }
        }
    }

    private void save() throws Exception {
        try {
            RecordStore.deleteRecordStore(RECORD_STORE_NAME);
        } catch (final Exception e) {
        }
        final RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
        try {
            for (int i = 0; i < songs.size(); i++) {
                final Song song = (Song) songs.elementAt(i);
                song.playIndex = i;
                final byte[] b = song.serialize();
                rs.addRecord(b, 0, b.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    public final Song getSong(final String path) throws Exception {
        final Vector v = songs();
        for (int i = 0; i < v.size(); i++) {
            final Song song = (Song) v.elementAt(i);
            if (song.path.equalsIgnoreCase(path)) {
                return song;
            }
        }
        return null;
    }

    /** A playlist entry: a path relative to the playlist's folder, or a full one. */
    public final Song getSong(final String relPath, final String dir) throws Exception {
        return getSong(relPath.startsWith("file:") ? relPath : dir + relPath);
    }

    public final Song[] getSongsNameOrder() throws Exception {
        final Vector v = songs();
        final String[] names = new String[v.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Song) v.elementAt(i)).displayName;
        }
        final int[] order = StringUtil.sortIndices(names);
        final Song[] out = new Song[order.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (Song) v.elementAt(order[i]);
        }
        return out;
    }

    /** Builds the index again from the files, at the next look-up (after the caller's file changes). */
    public final synchronized void reload() {
        clear();
    }

    /** Forgets the index; the next look-up scans the files. */
    public final synchronized void clear() {
        songs = null;
        try {
            RecordStore.deleteRecordStore(RECORD_STORE_NAME);
        } catch (final Exception e) {
        }
    }

    /** Drops the song whose track key (plain KTID) is given; songs hold it encrypted. */
    public final synchronized void removeSong(final String ktid) throws Exception {
        final String tag = GCrypt.encryptFixed(ktid);
        final Vector v = songs();
        for (int i = v.size() - 1; i >= 0; i--) {
            if (((Song) v.elementAt(i)).tagText.equals(tag)) {
                v.removeElementAt(i);
            }
        }
        save();
    }

    /** Sets the subscription ids the server returned: comma separated "tag=id" pairs. */
    public final synchronized void update(final String result) throws Exception {
        final Vector v = songs();
        int start = 0;
        while (start < result.length()) {
            int end = result.indexOf(',', start);
            if (end == -1) {
                end = result.length();
            }
            final String pair = result.substring(start, end);
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                for (int i = 0; i < v.size(); i++) {
                    final Song song = (Song) v.elementAt(i);
                    if (song.tagText.equals(pair.substring(0, eq))) {
                        song.mediaId = pair.substring(eq + 1);
                    }
                }
            }
            start = end + 1;
        }
        save();
    }
}
