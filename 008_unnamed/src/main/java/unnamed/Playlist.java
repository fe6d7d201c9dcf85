/*
 * Manages m3u playlist files and the screens and actions built on them. Each Playlist instance is
 * created by reading one file; the AllMyMusic list is reconciled against the song cache, missing
 * guid and flag header lines are filled in, and the file is rewritten through save() if anything
 * changed. The static handlers take URL parameter strings, construct a fresh Playlist, then either
 * edit it or build catalog rows for a screen, and finally navigate through JukeBox.m_this. Every
 * edit replaces songPaths, sets changeFlag to "1" and saves at once, so the file on disk is the
 * only state carried between calls. syncPlaylists sends all playlists and the deletions recorded
 * in SyncList to the server, and on success sets each syncflag to "1", which later decides whether
 * deletions must be recorded.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

/**
 * Instances are only created by the private constructor, which always loads from disk, so each
 * handler works on the current file contents rather than on a shared in-memory copy.
 */
public final class Playlist {

    /**
     * Absolute path of the AllMyMusic playlist in the playlists root; comparisons against it are
     * case-insensitive throughout, and this playlist is treated as the full library: its remove
     * actions delete song files, and it is rebuilt from the song cache on load.
     */
    public static final String allMyMusicPath = FileUtil.rootPath + "AllMyMusic" + ".m3u";

    // m3u file contents.
    private final String path;
    /**
     * Song entries in file order, with no comment or empty lines; an entry is either relative to
     * the playlist's directory or a full path, and loadSongs() resolves both through the song
     * cache, keeping indices parallel to this array.
     */
    private String[] songPaths;
    /**
     * Text after "#changeflag="; defaults to "1" when the header line is missing and is set back
     * to "1" by every edit before saving.
     */
    private String changeFlag;
    /**
     * Text after "#syncflag="; defaults to "0" and is changed to "1" only by markNeedsSync() after
     * a completed server sync, and needsSync() tests for "1" before deletions are recorded for the
     * server.
     */
    private String syncFlag;
    /**
     * Display name from getPlaylistName(), used as page title and in sync XML.
     */
    public final String name;
    /**
     * True when this is the AllMyMusic file; switches the constructor to rebuild the entry list
     * and the editors to offer delete instead of remove.
     */
    public final boolean allMusic;
    // Artificial properties
    public final String guid;

    /** <b>private</b> constructor reads a m3u file */
    private Playlist(String playlistPath) throws Exception {
        // Reads the whole file, splits it into lines, separates header lines from song entries,
        // rebuilds AllMyMusic when it differs from the cache, then fills defaults for guid and
        // flags and saves only when something was added or changed. Any read failure propagates,
        // so callers never see a half-loaded playlist.
        path = playlistPath;
        name = getPlaylistName(path);
        allMusic = isAllMyMusic(path);

        // Read existing playlists contents.
        Vector vectorAll = new Vector();
        // Both are null until opened so the finally block can tell what to close; closing a null
        // stream throws inside its own try and is ignored.
        FileConnection fconn = null;
        InputStream istrm = null;
        try {
            // Open file
            fconn = FileUtil.openFileConnection(path);
            istrm = fconn.openInputStream();

            // Read entire file
            byte[] data = new byte[(int) fconn.fileSize()];
            // The buffer is sized from fileSize(), so reads loop until it is full; a stream that
            // ends early is treated as an error rather than parsing a truncated list.
            int pos = 0;
            while (pos < data.length) {
                int len = istrm.read(data, pos, data.length - pos);
                if (len == -1) {
                    // EOF
                    throw new IOException("Playlist.Playlist saw premature EOF " + data.length + " " + pos);
                }
                pos += len;
            }

            // Split file into lines
            int bol = 0;
            // bol marks the start of the current line and eol scans to the next CR or LF. Both CR
            // and LF end a line and empty spans are skipped, so "a\r\nb" yields "a" and "b": after
            // "a", bol lands on the LF, eol equals bol, nothing is added and eol moves past it.
            int eol = 0;
            while (bol < data.length) {
                while (eol < data.length && data[eol] != '\n' && data[eol] != '\r') {
                    eol++;
                }
                // Skipping zero-length spans drops blank lines and the second byte of CRLF pairs.
                if (eol > bol) {
                    String line;
                    try {
                        // Entries are decoded as UTF-8, which matches how save() writes them.
                        line = new String(data, bol, eol - bol, "UTF-8");
                    } catch (Exception e) {
                        // Fall back to the platform encoding
                        line = new String(data, bol, eol - bol);
                    }
                    // Add line to vector
                    vectorAll.addElement(line);
                }
                // Advance to next line
                eol++;
                bol = eol;
            }
        } finally {
            // Close errors are swallowed so they cannot hide an exception from the read itself.
            try {
                istrm.close();
            } catch (Exception e) {
            }
            try {
                fconn.close();
            } catch (Exception e) {
            }
        }


        // Split vectorAll into the m3u's guid, flags and a vector of song file names
        String firstGuidLine = null;
        // Despite the names, each of these ends up holding the last matching line, because later
        // matches overwrite earlier ones.
        String firstChangeFlagLine = null;
        String firstSyncFlagLine = null;
        Vector vectorSongs = new Vector();
        // Lines beginning with "#" that are not one of the three headers (such as an extended m3u
        // marker) are neither kept nor rewritten by save().
        for (int i = 0; i < vectorAll.size(); i++) {
            String s = (String) vectorAll.elementAt(i);
            if (s.startsWith("#guid=")) {
                firstGuidLine = s;
            }
            if (s.startsWith("#changeflag=")) {
                firstChangeFlagLine = s;
            }
	    if (s.startsWith("#syncflag=")) {
		firstSyncFlagLine = s;
	    }
            // Only non-comment lines become song entries; the length test is defensive since the
            // splitter already drops empty lines.
            if (!s.startsWith("#") && s.length() != 0) {
                vectorSongs.addElement(s);
            }
        }
        // Replace songPaths with valid song files in vectorSongs
        songPaths = new String[vectorSongs.size()];
        vectorSongs.copyInto(songPaths);

        // Recreate the contents of AllMyMusic if needed
        boolean updated = false;
        // AllMyMusic reconciliation: entries are split by whether they resolve in the cache and by
        // KZI versus other files, cached songs the file does not list are collected, and the list
        // is rebuilt if anything is missing or unresolvable.
        if (allMusic) {
            // Find the songs described in the m3u file
            Vector songsHere = new Vector();
            Vector filesHere = new Vector();
            Vector songsSubdir = new Vector();
            Vector filesSubdir = new Vector();
            // absentSongsHere and absentSongsSubdir hold cached songs not listed in the file,
            // split the same way as the listed ones.
            Vector absentSongsHere = new Vector();
            Vector absentSongsSubdir = new Vector();
            for (int i = 0; i < songPaths.length; i++) {
                // The m3u files contains paths relative to the m3u file's directory.
                Song song = JukeBox.m_this.m_songCache.getSong(songPaths[i], FileUtil.rootPath);
                if (song == null) {
                    continue;
                }
                // The KZI test is made on the resolved song path, while filesHere and filesSubdir
                // keep the entry text exactly as written so kept entries are not rewritten.
                if (Song.isKziFile(song.path)) {
                    songsHere.addElement(song);
                    filesHere.addElement(songPaths[i]);
                } else {
                    songsSubdir.addElement(song);
                    filesSubdir.addElement(songPaths[i]);
                }
            }

            // Count all the songs in the cache that the m3u file does not list
            Song[] all = JukeBox.m_this.m_songCache.getSongsNameOrder();
            // Number of cache songs beyond those matched. With 3 cached songs and 2 matched this
            // is 1, so the scan below runs; when it is zero or negative every cached song is
            // already listed and the scan is skipped.
            int number = all.length - songsHere.size() - songsSubdir.size();
            if (number > 0) {
                // Collect any extra song files
                for (int i = 0; i < all.length; i++) {
                    if (Song.isKziFile(all[i].path)) {
                        // Vector.contains compares with equals, so this relies on how Song defines
                        // equality for cache objects.
                        if (!songsHere.contains(all[i])) {
                            absentSongsHere.addElement(all[i]);
                        }
                    } else {
                        if (!songsSubdir.contains(all[i])) {
                            absentSongsSubdir.addElement(all[i]);
                        }
                    }
                }
            }

            int absentCount = absentSongsHere.size() + absentSongsSubdir.size();
            // Entries that did not resolve in the cache; for a file listing a.kzi, b.mp3 and
            // gone.mp3 where only the first two are cached this is 1, which alone forces a rewrite
            // that drops gone.mp3.
            int unindexedCount = songPaths.length - songsHere.size() - songsSubdir.size();
            if (absentCount != 0 || unindexedCount != 0) {
                // AllMusic needs to be rewritten
                updated = true;
                // The rebuilt order is: missing KZI songs, listed KZI entries, missing other
                // songs, then listed other entries. Keeping KZI entries first is what
                // showPlaylistModify relies on when it treats the first countLocalSongs() rows as
                // fixed.
                Vector vectorAllMyMusic = new Vector();

                // Directory name (including trailing delimiter)
                String directory = FileUtil.getDirectory(path);

                // Add the missing KZI songs
                for (int i = 0; i < absentSongsHere.size(); i++) {
                    String songPath = ((Song) absentSongsHere.elementAt(i)).path;
                    // Ensure path is relative
                    if (songPath.startsWith(directory)) {
                        // Stripping the directory prefix stores new entries in the same relative
                        // form as existing ones, e.g. a cached path of the root directory plus
                        // "c.kzi" is stored as "c.kzi".
                        songPath = songPath.substring(directory.length());
                    }
                    vectorAllMyMusic.addElement(songPath);
                }
                // Keep the KZI songs already listed
                for (int i = 0; i < filesHere.size(); i++) {
                    vectorAllMyMusic.addElement((String) filesHere.elementAt(i));
                }

                // Do the same for the other songs
                for (int i = 0; i < absentSongsSubdir.size(); i++) {
                    String songPath = ((Song) absentSongsSubdir.elementAt(i)).path;
                    if (songPath.startsWith(directory)) {
                        songPath = songPath.substring(directory.length());
                    }
                    vectorAllMyMusic.addElement(songPath);
                }
                // filesSubdir is filled in step with songsSubdir, so indexing it by the
                // songsSubdir count visits each kept entry once.
                for (int i = 0; i < songsSubdir.size(); i++) {
                    vectorAllMyMusic.addElement((String) filesSubdir.elementAt(i));
                }

                // Syncronize songPaths with changes to vectorAllMyMusic
                songPaths = new String[vectorAllMyMusic.size()];
                // songPaths now reflects the cache; the dirty flag below ensures this rebuilt list
                // is written back.
                vectorAllMyMusic.copyInto(songPaths);
            }
        }

        // Ensure this playlist has a GUID and modification flags
        boolean dirty = updated;
        if (firstGuidLine != null) {
            guid = firstGuidLine.substring("#guid=".length());
        } else {
            // A missing guid is taken from JukeBox, so a new playlist gets a fresh identifier that
            // is then persisted by save().
            guid = JukeBox.m_this.getNextGuid();
            dirty = true;
        }
        if (firstChangeFlagLine != null) {
            changeFlag = firstChangeFlagLine.substring("#changeflag=".length());
        } else {
            // A playlist without a change flag is treated as changed, so it is reported as
            // modified on the next sync.
            changeFlag = "1";
            dirty = true;
        }
        if (firstSyncFlagLine != null) {
            syncFlag = firstSyncFlagLine.substring("#syncflag=".length());
        } else {
            // "0" means not yet sent; deletePlaylist and deleteSongs record nothing for the server
            // until markNeedsSync() has turned it into "1".
            syncFlag = "0";
            dirty = true;
        }
	
        // Write out any changes
	if (dirty) {
	    // save() rewrites the file from the fields, so headers and entries end up in the canonical
	    // order guid, changeflag, syncflag, entries.
	    save();
	}
    }

    private static boolean isM3uFile(String name) {
        // Used both to filter directory listings and to strip the extension in getPlaylistName().
        return StringUtil.endsWith(name, ".m3u");
    }

    /** Lists the playlist paths - AllMyMusic first, the rest sorted by name */
    public static String[] listPlaylists() throws Exception {
        // Only the playlists root is listed; playlists elsewhere are not found.
        String[] paths = FileUtil.listFiles(FileUtil.rootPath);

        // Filter out any file names that do not end with ".m3u"
        Vector filtr = new Vector();
        for (int i = 0; i < paths.length; i++) {
            if (isM3uFile(paths[i])) {
                filtr.addElement(paths[i]);
            }
        }
        // Filtered paths keep listing order here; sortPlaylists() applies the display order.
        String[] playlistPaths = new String[filtr.size()];
        filtr.copyInto(playlistPaths);

        // Sort the playlists by name with the exception that AllMusic is always first
        return sortPlaylists(playlistPaths);
    }

    private static String[] listOtherPlaylists(String excludePath) throws Exception {
        // Used by the add-to-playlist screens so the target list never offers AllMyMusic or the
        // source playlist itself; matching is case-insensitive on full paths.
        String[] paths = listPlaylists();
        Vector vect = new Vector();
        for (int i = 0; i < paths.length; i++) {
            if (!isAllMyMusic(paths[i]) && !paths[i].equalsIgnoreCase(excludePath)) {
                vect.addElement(paths[i]);
            }
        }
        String[] others = new String[vect.size()];
        vect.copyInto(others);
        return others;
    }

    private static boolean isAllMyMusic(String playlistPath) {
        // Case-insensitive so a differently cased AllMyMusic file on disk is still recognized.
        return playlistPath.equalsIgnoreCase(allMyMusicPath);
    }

    /** @return playlist name for playlist path */
    public static String getPlaylistName(String path) {
        // AllMyMusic gets a localized label instead of its file name.
        if (isAllMyMusic(path)) {
            return Strings.instance.getAllMyMusicName();
        } else {
            // For other files the extension is removed and underscores become spaces, e.g. a path
            // ending in "Road_Trip.m3u" gives "Road Trip".
            String name = FileUtil.getFileName(path);
            if (isM3uFile(path)) {
                name = name.substring(0, name.length() - ".m3u".length());
            }
            return name.replace('_', ' ');
        }
    }

    public static String normalizeName(String enteredName) {
        // Blank names should be rejected
        if (enteredName.length() == 0) {
            return "";
        }
        // Names of only white space should be rejected
        if (enteredName.trim().length() == 0) {
            return "";
        }

        // Remove bad file name characters
        String fileName = FileUtil.sanitize(enteredName);
        // A length change after sanitizing means some characters were altered or removed; the name
        // is then rebuilt from the sanitized file name through getPlaylistName(), which turns
        // underscores back into spaces. When the length is unchanged the user's text is returned
        // as entered, keeping its capitalization.
        if (fileName.length() != enteredName.length()) {
            // Try to favor the user's capitalization decisions
            return getPlaylistName(FileUtil.rootPath + fileName);
        }
        return enteredName;
    }

    /**
     * Checks whether the supplied name is valid.
     *
     * @return null if the name is invalid (and a message has been shown to the
     * user), otherwise the file name (with no leading or trailing white space).
     */
    public static String validateName(String enteredName, String[] existingFilePaths) {
        // Blank names should be rejected
        String name = normalizeName(enteredName);
        // Each failure path shows an alert and returns null, so callers only check for null.
        if (name.equalsIgnoreCase("")) {
            JukeBox.m_this.showAlert(Strings.instance.getInvalidNameTitle(),
                    Strings.instance.getInvalidNameMessage(),
                    Strings.getAlertStyle());
            return null;
        } else if (!enteredName.equalsIgnoreCase(name)) {
            JukeBox.m_this.showAlert(Strings.instance.getNameMismatchTitle(),
                    Strings.instance.getNameMismatchMessage(),
                    Strings.getAlertStyle());
            return null;
        }

        // AllMyMusic is already taken
        if (enteredName.equalsIgnoreCase(Strings.instance.getAllMyMusicName())) {
            JukeBox.m_this.showAlert(Strings.instance.getDuplicateNameTitle(),
                    Strings.instance.getDuplicateNameMessage(),
                    Strings.getAlertStyle());
            return null;
        } else {
            // See if the playlist name collides with an existing file name
            String fileName = toFileName(enteredName);
            for (int i = 0; i < existingFilePaths.length; i++) {
                String existing = FileUtil.getFileName(existingFilePaths[i]);
                if (fileName.equalsIgnoreCase(existing)) {
                    JukeBox.m_this.showAlert(Strings.instance.getDuplicateNameTitle(),
                            Strings.instance.getDuplicateNameMessage(),
                            Strings.getAlertStyle());
                    return null;
                }
            }
        }

        // The returned value is a file name with ".m3u" and with surrounding white space trimmed,
        // not a full path.
        return toFileName(enteredName);
    }

    /** @return index of the playlist with the given path or 0 if unknown */
    private static int indexOfPlaylist(String path) throws Exception {
        // Searches the sorted order shown to the user, so the index matches a row on the playlists
        // page; an unknown path yields 0, the first row, which is AllMyMusic when it exists.
        String[] paths = listPlaylists();
        for (int i = 0; i < paths.length; i++) {
            if (path.equalsIgnoreCase(paths[i])) {
                return i;
            }
        }
        return 0;
    }

    /** Shows a catalog of playlists */
    public static void showPlaylist(String caller) throws Exception {
        // Ensure that AllMyMusic exists
        ensureAllMyMusicExists();

        // List all the playlists
        String[] paths = listPlaylists();

        // AllMyMusic is created before listing so the page always has it as the first entry.
        new Navigator(caller, Catalog.parse(Strings.instance.getPlaylistsPage(paths)));
    }

    /** Shows a catalog of the contents of a playlist */
    public static void showPlaylistEditor(String caller) throws Exception {
        // The caller URL carries one parameter, the playlist path, after the "PlaylistEditor"
        // prefix.
        String[] editorParams = UrlParams.getParams("PlaylistEditor", UrlParams.trimAtDelimiter(caller), 1);

        String playlistPath = editorParams[0];
        String playlistPathEsc = UrlParams.escape(playlistPath);
        // Loading the playlist here may rebuild and save AllMyMusic before the page is drawn.
        Playlist playlist = new Playlist(playlistPath);

        String[] songPaths = playlist.songPaths;

        // Avoid showing empty playlist
        if (songPaths.length == 0) {
            // Show empty playlist
            new Navigator(caller, Catalog.parse(playlist.allMusic ? Strings.instance.getEmptyAllMusicUrl(playlist.name) : Strings.instance.getEmptyPlaylistUrl(playlist.name)));
            return;
        }

        Song[] songs = new Song[songPaths.length];

        String[] tabs = Strings.instance.getTabs();

        int currentCount = 0;

        // Three header entries always, plus three more for the tab strip; the count must match the
        // number of assignments below or the array would hold nulls or overflow.
        PropertyEntry[] headerProperties = new PropertyEntry[tabs != null ? 6 : 3];

        headerProperties[currentCount] = new PropertyEntry("PAGETITLE", playlist.name);
        currentCount++;

        headerProperties[currentCount] = new PropertyEntry("SOFTKEY8", Strings.instance.getHomeLabel(), "0:HOME");
        currentCount++;

        headerProperties[currentCount] = new PropertyEntry("SOFTKEY9", Strings.instance.getMainMenuLabel(), "0:MM");
        currentCount++;

        if (tabs != null) {
            headerProperties[currentCount] = new PropertyEntry("TABS", tabs);
            currentCount++;
            // Tab 0 is this song view; RIGHT switches to the artists view without pushing history.
            headerProperties[currentCount] = new PropertyEntry("ACTIVETAB", "0");
            currentCount++;
            headerProperties[currentCount] = new PropertyEntry("RIGHT", "nopush:ArtistsPlaylistEditor:" + playlistPathEsc);
            currentCount++;
        }

        // Extra actions configured in the PLAYLISTXIDSOFTKEY variable; appended only to rows whose
        // song has tag text.
        String[] ids = getSoftKeyIds();

        // Row targets use the entry index within songPaths, which is the index removeSongAt() and
        // playSong() expect.
        String detailsPrefix = playlistPathEsc + ";";
        String modifyUrl = "PlaylistModify:" + playlistPathEsc;
        String addPrefix = "PlaylistAddSong:" + playlistPathEsc + ";";
        String removePrefix = "RemoveSongFromPlaylist:" + playlistPathEsc + ";";
        String deletePrefix = "SongDelete:";
        String playPrefix = "PlaySong";

        String[][] matrix = new String[songPaths.length][];
        Vector vect = new Vector();
        String directory = FileUtil.getDirectory(playlistPath);

        for (int i = 0; i < songPaths.length; i++) {
            // Entries are resolved relative to this playlist's directory; a null result means the
            // song is not in the cache.
            songs[i] = JukeBox.m_this.m_songCache.getSong(songPaths[i], directory);

            // Stays empty for uncached entries, so their delete target in AllMyMusic carries no
            // path.
            String pathForLine = "";
            if (songs[i] != null) {
                pathForLine = UrlParams.escape(songs[i].path);
            }

            // The vector is reused per row; each row becomes its own array through copyInto.
            vect.removeAllElements();

            // Play song
            vect.addElement(playPrefix);
            // Uncached entries are shown by file display name inside the unindexed markers,
            // protected songs inside the protected markers.
            if (songs[i] == null) {
                vect.addElement(Strings.getUnindexedOpen() + FileUtil.getDisplayName(songPaths[i]) + Strings.getUnindexedClose());
            } else if (songs[i].isProtected) {
                vect.addElement(Strings.getProtectedOpen() + songs[i].displayName + Strings.getProtectedClose());
            } else {
                vect.addElement(songs[i].displayName);
            }
            vect.addElement(detailsPrefix + i);

            vect.addElement("SOFTKEY3");
            vect.addElement(playlist.allMusic ? Strings.instance.getDeleteLabel() : Strings.instance.getRemoveLabel());
            // AllMyMusic rows delete the file by path, other playlists remove the entry by index,
            // matching the labels chosen just above.
            vect.addElement(playlist.allMusic ? deletePrefix + pathForLine : removePrefix + i);

            // Add and reorder actions are offered only for cached songs that are not KZI files.
            if (songs[i] != null && !Song.isKziFile(songPaths[i])) {
                // Add the song to a playlist
                vect.addElement("SOFTKEY2");
                vect.addElement(Strings.instance.getAddLabel());
                vect.addElement(addPrefix + pathForLine);

                // Modify playlist(add > 1 entry)
                if (songPaths.length > 1) {
                    vect.addElement("SOFTKEY1");
                    vect.addElement(Strings.instance.getPlaylistModifyLabel());
                    vect.addElement(modifyUrl);
                }
            }

            if (ids.length > 0 && songs[i] != null && songs[i].tagText.length() > 0) {
                String safeTag = UrlParams.escape(songs[i].tagText);
                // Give user RTS song tag
                for (int j = 0; j < ids.length; j++) {
                    // Entries at index 2, 5, 8 and so on get the escaped tag appended; the rest
                    // are copied as they are. With ids ["k", "l", "t:"] and tag "x" the row gains
                    // "k", "l", "t:x".
                    vect.addElement((j % 3) == 2 ? ids[j]  + safeTag : ids[j]);
                }
            }

            matrix[i] = new String[vect.size()];
            vect.copyInto(matrix[i]);
        }

        // Keep track of state that's no longer global to the app
        PlaylistState.select(playlistPath);
        
        new NowPlayingScreen(PlaylistState.getPageUrl(caller),
                new Catalog("SONGVIEW", headerProperties, matrix));
    }

    /** Shows a catalog of the artists in a playlist */
    public static void showArtistsEditor(String caller) throws Exception {
        // Same one-parameter URL as the song view, under the "ArtistsPlaylistEditor" prefix.
        String[] editorParams = UrlParams.getParams("ArtistsPlaylistEditor", UrlParams.trimAtDelimiter(caller), 1);

        String playlistPath = editorParams[0];
        String playlistPathEsc = UrlParams.escape(playlistPath);
        Playlist playlist = new Playlist(playlistPath);

        // loadSongs() substitutes a bare Song for uncached entries, so every index here has an
        // object, unlike the song view.
        Song[] songs = playlist.loadSongs();

        // Avoid showing empty playlist
        if (songs.length == 0) {
            // Show empty playlist
            new Navigator(caller, Catalog.parse(playlist.allMusic ? Strings.instance.getEmptyAllMusicUrl(playlist.name) : Strings.instance.getEmptyPlaylistUrl(playlist.name)));
            return;
        }

        String[] tabs = Strings.instance.getTabs();

        int currentCount = 0;

        // Seven with tabs because this middle tab has both LEFT and RIGHT neighbours.
        PropertyEntry[] headerProperties = new PropertyEntry[tabs != null ? 7 : 3];

        headerProperties[currentCount] = new PropertyEntry("PAGETITLE", playlist.name);
        currentCount++;

        headerProperties[currentCount] = new PropertyEntry("SOFTKEY8", Strings.instance.getHomeLabel(), "0:HOME");
        currentCount++;

        headerProperties[currentCount] = new PropertyEntry("SOFTKEY9", Strings.instance.getMainMenuLabel(), "0:MM");
        currentCount++;

        if (tabs != null) {
            headerProperties[currentCount] = new PropertyEntry("TABS", tabs);
            currentCount++;
            headerProperties[currentCount] = new PropertyEntry("ACTIVETAB", "1");
            currentCount++;
            headerProperties[currentCount] = new PropertyEntry("LEFT", "nopush:PlaylistEditor:" + playlistPathEsc);
            currentCount++;
            headerProperties[currentCount] = new PropertyEntry("RIGHT", "nopush:GenresPlaylistEditor:" + playlistPathEsc);
            currentCount++;
        }

        Vector vectorArtists = new Vector();

        boolean addedUnknownEntry = false;

        // Artist names are collected case-insensitively, keeping the first spelling seen; all
        // songs with an empty artist share one localized Unknown entry, added once.
        for (int i = 0; i < songs.length; i++) {
            if (!songs[i].artist.equalsIgnoreCase("")) {
                boolean addit = true;

                for (int j = 0; j < vectorArtists.size(); j++) {
                    if (songs[i].artist.equalsIgnoreCase((String) vectorArtists.elementAt(j))) {
                        addit = false;
                        break;
                    }
                }

                if (addit) {
                    vectorArtists.addElement(songs[i].artist);
                }
            } else if (!addedUnknownEntry) {
                addedUnknownEntry = true;
                vectorArtists.addElement(Strings.instance.getUnknownLabel());
            }
        }

        String[] artists = new String[vectorArtists.size()];
        vectorArtists.copyInto(artists);

        // Sort the references
        int[] artistOrder = StringUtil.sortIndices(artists);

        int[] songOrder = null;

        String[] ids = getSoftKeyIds();
        // One header row per artist plus one row per song, so the artist groups returned below
        // must together cover each song exactly once for the matrix to be filled without gaps.
        int matrixLength = artists.length + songs.length;

        String playPrefix = "PlayArtist";
        // The header row plays from position 0 of the artist's songs; song rows use bPlayPrefix
        // with their position j inside the group, which playArtist() passes back to
        // Song.getSongIndicesByArtist.
        String smallPlayPrefix = playlistPathEsc + ";" + 0 + ";";
        String bPlayPrefix = playlistPathEsc + ";";
        String smallDeletePrefix = "ArtistDelete:" + playlistPathEsc + ";";
	String smallRemovePrefix = "RemoveArtistFromPlaylist:" + playlistPathEsc + ";";
        String addArtistPrefix = "PlaylistAddArtist:" + playlistPathEsc + ";";
	String removePrefix = "RemoveSongFromPlaylist:" + playlistPathEsc + ";";
	String addPrefix = "PlaylistAddSong:" + playlistPathEsc + ";";
        String deletePrefix = "SongDelete:";

        Vector vectLine = new Vector();
        Vector vectSong = new Vector();
        int matrixCount = 0;
        String[][] matrix = new String[matrixLength][];

        for (int i = 0; i < artists.length; i++) {
            // Indices into songs, which are also indices into songPaths, so remove targets below
            // can use them directly.
            songOrder = Song.getSongIndicesByArtist(0, artists[artistOrder[i]], songs);

            String escapedName = UrlParams.escape(artists[artistOrder[i]]);

            vectLine.removeAllElements();

            // Play artist
            vectLine.addElement(playPrefix);
            // The artist name is wrapped in the same \B and \b pair used for titles elsewhere in
            // this class.
            vectLine.addElement("\\B" + artists[artistOrder[i]] + "\\b");
            vectLine.addElement(smallPlayPrefix + escapedName);

            vectLine.addElement("SOFTKEY2");
            vectLine.addElement(playlist.allMusic ? Strings.instance.getDeleteLabel() : Strings.instance.getRemoveLabel());
            vectLine.addElement(playlist.allMusic ? smallDeletePrefix + escapedName : smallRemovePrefix + escapedName);

            // Offer adding the artist if any of its songs is not protected
            for (int j = 0; j < songOrder.length; j++) {
                if(!songs[songOrder[j]].isProtected) {
                    vectLine.addElement("SOFTKEY1");
                    vectLine.addElement(Strings.instance.getAddLabel());
                    vectLine.addElement(addArtistPrefix + escapedName);
                    break;
                }
            }

            matrix[matrixCount] = new String[vectLine.size()];
            vectLine.copyInto(matrix[matrixCount]);
            matrixCount++;

            for (int j = 0; j < songOrder.length; j++) {
                // Falls back to the file name when the song has no title.
                String name = songs[songOrder[j]].title.length() > 0 ? songs[songOrder[j]].title : songs[songOrder[j]].fileName;

                // Unindexed songs get the unindexed markers even if also protected; otherwise
                // protected ones get the protected markers, and all rows get the item prefix.
                if(!songs[songOrder[j]].isIndexed()) {
                    name = Strings.getItemPrefix() + Strings.getUnindexedOpen() + name + Strings.getUnindexedClose();
                } else if(songs[songOrder[j]].isProtected) {
                    name = Strings.getItemPrefix() + Strings.getProtectedOpen() + name + Strings.getProtectedClose();
                } else {
                    name = Strings.getItemPrefix() + name;
                }

                String pathForLine = UrlParams.escape(songs[songOrder[j]].path);

                vectSong.removeAllElements();

                // Play the artist starting at this song
                vectSong.addElement(playPrefix);
                vectSong.addElement(name);
                // j is this song's position within the artist's group, not its playlist index.
                vectSong.addElement(bPlayPrefix + j + ";" + escapedName);

                vectSong.addElement("SOFTKEY2");
                vectSong.addElement(playlist.allMusic ? Strings.instance.getDeleteLabel() : Strings.instance.getRemoveLabel());
                // Remove uses the playlist index songOrder[j] so RemoveSongFromPlaylist removes
                // the matching songPaths entry.
                vectSong.addElement(playlist.allMusic ? deletePrefix + pathForLine : removePrefix + songOrder[j]);

                if(!songs[songOrder[j]].isProtected) {
                    vectSong.addElement("SOFTKEY1");
                    vectSong.addElement(Strings.instance.getAddLabel());
                    vectSong.addElement(addPrefix + pathForLine);
                }

                // Same tag action rule as the song view: only when ids are configured and the song
                // has tag text.
                if (ids.length > 0) {
                    if (songs[songOrder[j]].tagText.length() > 0) {
                        String safeTag = UrlParams.escape(songs[songOrder[j]].tagText);
                        // Give user RTS song tag
                        for (int k = 0; k < ids.length; k++) {
                            vectSong.addElement((k % 3) == 2 ? ids[k] + safeTag :
                                    ids[k]);
                        }
                    }
                }

                matrix[matrixCount] = new String[vectSong.size()];
                vectSong.copyInto(matrix[matrixCount]);
                matrixCount++;
            }
        }

        // Keep track of state that's no longer global to the app
        PlaylistState.select(playlistPath);
        
        new PaintingCanvas(PlaylistState.getArtistsPageUrl(caller),
                new Catalog("ARTISTVIEW", headerProperties, matrix));
    }

    /** Shows a catalog of the genres in a playlist */
    public static void showGenresEditor(String caller) throws Exception {
        // Third tab; the URL parameter is again the playlist path.
        String[] editorParams = UrlParams.getParams("GenresPlaylistEditor", UrlParams.trimAtDelimiter(caller), 1);

        String playlistPath = editorParams[0];
        String playlistPathEsc = UrlParams.escape(playlistPath);
        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        // Avoid showing empty playlist
        if (songs.length == 0) {
            // Show empty playlist
            new Navigator(caller, Catalog.parse(playlist.allMusic ? Strings.instance.getEmptyAllMusicUrl(playlist.name) : Strings.instance.getEmptyPlaylistUrl(playlist.name)));
            return;
        }

        String[] tabs = Strings.instance.getTabs();

        int currentCount = 0;

        // Six with tabs because the last tab only has a LEFT neighbour.
        PropertyEntry[] headerProperties = new PropertyEntry[tabs != null ? 6 : 3];

        headerProperties[currentCount] = new PropertyEntry("PAGETITLE", playlist.name);
        currentCount++;

        headerProperties[currentCount] = new PropertyEntry("SOFTKEY8", Strings.instance.getHomeLabel(), "0:HOME");
        currentCount++;

        headerProperties[currentCount] = new PropertyEntry("SOFTKEY9", Strings.instance.getMainMenuLabel(), "0:MM");
        currentCount++;

        if (tabs != null) {
            headerProperties[currentCount] = new PropertyEntry("TABS", tabs);
            currentCount++;
            headerProperties[currentCount] = new PropertyEntry("ACTIVETAB", "2");
            currentCount++;
            headerProperties[currentCount] = new PropertyEntry("LEFT", "nopush:ArtistsPlaylistEditor:" + playlistPathEsc);
            currentCount++;
        }

        Vector vectorGenres = new Vector();

        boolean addedUnknownEntry = false;

        // A song can carry several genres, each added once case-insensitively; songs with no
        // genres share one Unknown entry.
        for (int i = 0; i < songs.length; i++) {
            if (songs[i].genres.length == 0) {
                if (!addedUnknownEntry) {
                    addedUnknownEntry = true;
                    vectorGenres.addElement(Strings.instance.getUnknownLabel());
                }
            } else {
                for (int j = 0; j < songs[i].genres.length; j++) {
                    boolean addit = true;

                    for (int k = 0; k < vectorGenres.size(); k++) {
                        if (songs[i].genres[j].equalsIgnoreCase((String) vectorGenres.elementAt(k))) {
                            addit = false;
                            break;
                        }
                    }

                    if (addit) {
                        vectorGenres.addElement(songs[i].genres[j]);
                    }
                }
            }
        }

        String[] genres = new String[vectorGenres.size()];
        vectorGenres.copyInto(genres);

        // Sort the references
        int[] genreOrder = StringUtil.sortIndices(genres);

        int[] songOrder = null;

        String[] ids = getSoftKeyIds();
        // Unlike artists, a song may appear under several genres, so the row count is summed from
        // each genre's song list rather than taken from songs.length.
        int matrixLength = genres.length;

        // Count the total number of lines in the genre catalog
        for (int i = 0; i < genres.length; i++) {
            // The same lookup is repeated in the loop below; both must return the same lengths or
            // the matrix size would not match the rows written.
            matrixLength += Song.getSongIndicesByGenre(0, genres[genreOrder[i]], songs).length;
        }

        String playPrefix = "PlayGenre";
        String smallPlayPrefix = playlistPathEsc + ";" + 0 + ";";
        String bPlayPrefix = playlistPathEsc + ";";
        String smallDeletePrefix = "GenreDelete:" + playlistPathEsc + ";";
	String smallRemovePrefix = "RemoveGenreFromPlaylist:" + playlistPathEsc + ";";
        String addGenrePrefix = "PlaylistAddGenre:" + playlistPathEsc + ";";
	String removePrefix = "RemoveSongFromPlaylist:" + playlistPathEsc + ";";
	String addPrefix = "PlaylistAddSong:" + playlistPathEsc + ";";
        String deletePrefix = "SongDelete:";

        Vector vectLine = new Vector();
        Vector vectSong = new Vector();
        int matrixCount = 0;
        String[][] matrix = new String[matrixLength][];

        for (int i = 0; i < genres.length; i++) {
            // Group indices refer to songs and songPaths, so each song can appear in several
            // groups with the same remove target.
            songOrder = Song.getSongIndicesByGenre(0, genres[genreOrder[i]], songs);

            String escapedName = UrlParams.escape(genres[genreOrder[i]]);

            vectLine.removeAllElements();

            // Play genre
            vectLine.addElement(playPrefix);
            vectLine.addElement("\\B" + genres[genreOrder[i]] + "\\b");
            vectLine.addElement(smallPlayPrefix + escapedName);

            vectLine.addElement("SOFTKEY2");
            vectLine.addElement(playlist.allMusic ? Strings.instance.getDeleteLabel() : Strings.instance.getRemoveLabel());
            vectLine.addElement(playlist.allMusic ? smallDeletePrefix + escapedName : smallRemovePrefix + escapedName);

            // Offer adding the genre if any of its songs is not protected
            for (int j = 0; j < songOrder.length; j++) {
                if(!songs[songOrder[j]].isProtected) {
                    vectLine.addElement("SOFTKEY1");
                    vectLine.addElement(Strings.instance.getAddLabel());
                    vectLine.addElement(addGenrePrefix + escapedName);
                    break;
                }
            }

            matrix[matrixCount] = new String[vectLine.size()];
            vectLine.copyInto(matrix[matrixCount]);
            matrixCount++;

            for (int j = 0; j < songOrder.length; j++) {

                // Genre rows use displayName, while artist rows use title with a file-name
                // fallback.
                String name = songs[songOrder[j]].displayName;

                if(!songs[songOrder[j]].isIndexed()) {
                    name = Strings.getItemPrefix() + Strings.getUnindexedOpen() + name + Strings.getUnindexedClose();
                } else if(songs[songOrder[j]].isProtected) {
                    name = Strings.getItemPrefix() + Strings.getProtectedOpen() + name + Strings.getProtectedClose();
                } else {
                    name = Strings.getItemPrefix() + name;
                }

                String pathForLine = UrlParams.escape(songs[songOrder[j]].path);

                vectSong.removeAllElements();

                // Play the genre starting at this song
                vectSong.addElement(playPrefix);
                vectSong.addElement(name);
                // Position j within the genre group, used by playGenre() as the start index.
                vectSong.addElement(bPlayPrefix + j + ";" + escapedName);

                vectSong.addElement("SOFTKEY2");
                vectSong.addElement(playlist.allMusic ? Strings.instance.getDeleteLabel() : Strings.instance.getRemoveLabel());
                vectSong.addElement(playlist.allMusic ? deletePrefix + pathForLine : removePrefix + songOrder[j]);

                if(!songs[songOrder[j]].isProtected) {
                    vectSong.addElement("SOFTKEY1");
                    vectSong.addElement(Strings.instance.getAddLabel());
                    vectSong.addElement(addPrefix + pathForLine);
                }

                if (ids.length > 0) {
                    if (songs[songOrder[j]].tagText.length() > 0) {
                        String safeTag = UrlParams.escape(songs[songOrder[j]].tagText);
                        // Give user RTS song tag
                        for (int k = 0; k < ids.length; k++) {
                            vectSong.addElement((k % 3) == 2 ? ids[k] + safeTag :
                                    ids[k]);
                        }
                    }
                }

                matrix[matrixCount] = new String[vectSong.size()];
                vectSong.copyInto(matrix[matrixCount]);
                matrixCount++;
            }
        }

        // Keep track of state that's no longer global to the app
        PlaylistState.select(playlistPath);
        
        new GenresView(PlaylistState.getGenresPageUrl(caller),
                new Catalog("GENREVIEW", headerProperties, matrix));
    }

    /** Removes the song at a given position from a playlist */
    public static void removeSongFromPlaylist(String urlParams) throws Exception {
        // Two parameters: playlist path and the songPaths index from a row target; a non-numeric
        // index throws NumberFormatException.
        String[] params = UrlParams.getParams("RemoveSongFromPlaylist", urlParams, 2);

        String playlistPath = params[0];
        int index = Integer.parseInt(params[1]);

        Playlist playlist = new Playlist(playlistPath);
        playlist.removeSongAt(index);

        // backUrl() returns to the previous page, which is rebuilt from the saved file.
        JukeBox.m_this.backUrl();
    }

    /** Removes the songs of an artist from a playlist */
    public static void removeArtistFromPlaylist(String urlParams) throws Exception {
        String[] params = UrlParams.getParams("RemoveArtistFromPlaylist", urlParams, 2);

        String playlistPath = params[0];
        String artistName = params[1];

        Playlist playlist = new Playlist(playlistPath);
        Song[] songs = playlist.loadSongs();

        // The artist's songs are passed through Song.filterUnprotected before removal, and the
        // remaining indices are removed in one save.
        int[] songOrder = Song.getSongIndicesByArtist(0, artistName, songs);
        playlist.removeSongsAt(Song.filterUnprotected(songOrder, songs));

        JukeBox.m_this.backUrl();
    }

    /** Removes the songs of a genre from a playlist */
    public static void removeGenreFromPlaylist(String urlParams) throws Exception {
        String[] params = UrlParams.getParams("RemoveGenreFromPlaylist", urlParams, 2);

        String playlistPath = params[0];
        String genreName = params[1];

        Playlist playlist = new Playlist(playlistPath);
        Song[] songs = playlist.loadSongs();

        // Same as the artist case, using the genre's song indices.
        int[] songOrder = Song.getSongIndicesByGenre(0, genreName, songs);
        playlist.removeSongsAt(Song.filterUnprotected(songOrder, songs));

        JukeBox.m_this.backUrl();
    }

    /** Deletes a playlist file, recording the deletion for synchronization if needed */
    public static void deletePlaylist(String urlParams) throws Exception {
        // The playlist is loaded first, which may save it, and then deleted; its guid and flags
        // are needed for the deletion record.
        String[] params = UrlParams.getParams("DeletePlaylist", urlParams, 1);

        String playlistPath = params[0];

        Playlist playlist = new Playlist(playlistPath);
        // Only playlists already sent to the server (syncflag "1") need a deletion record; others
        // are simply deleted.
        if (playlist.needsSync()) {
            SyncList syncList = new SyncList();
            StringBuffer sb = new StringBuffer();
            sb.append("<playlist>");
            sb.append("<guid>").append(XmlInputStream.escapeXml(playlist.guid)).append("</guid>");
            sb.append("<name>").append(XmlInputStream.escapeXml(playlist.name)).append("</name>");
            sb.append("<changeflag>").append(XmlInputStream.escapeXml(playlist.changeFlag)).append("</changeflag>");
            sb.append("<deleteflag>").append(XmlInputStream.escapeXml("1")).append("</deleteflag>");
            sb.append("</playlist>");
            // The record is appended to the SyncList and later inserted into the sync document by
            // syncPlaylists().
            syncList.addPlaylist(sb.toString());
        }
        FileUtil.deleteFile(playlistPath);

        JukeBox.m_this.backUrl();
    }

    /** Renames a playlist file */
    public static void renamePlaylist(String urlParams) throws Exception {
        String[] params = UrlParams.getParams("RenamePlaylist", urlParams, 2);

        String playlistPath = params[0];
        String newFileName = params[1];

        // The second parameter is a bare file name, from validateName(), renamed within the same
        // directory.
        FileUtil.renameFile(playlistPath, newFileName);

        // The new row index in the sorted list lets the caller highlight the renamed playlist.
        int index = indexOfPlaylist(FileUtil.getDirectory(playlistPath) + newFileName);
        JukeBox.m_this.modifyLine(index);
        JukeBox.m_this.backUrl();
    }

    /** Creates an empty playlist file */
    public static void createPlaylist(String urlParams) throws Exception {
        String[] params = UrlParams.getParams("CreatePlaylist", urlParams, 1);

        String playlistPath = params[0];
        // The path already comes with the ".m3u" name; headers are added the next time the file is
        // loaded.
        FileUtil.createFile(playlistPath);

        int index = indexOfPlaylist(playlistPath);
        JukeBox.m_this.modifyLine(index);
        JukeBox.m_this.backUrl();
    }

    /** Deletes song files and removes them from every playlist */
    public static void deleteSongs(String urlParams) throws Exception {
        // Every parameter is a song file path.
        String[] songFilePaths = UrlParams.getParams("DeleteSongs", urlParams, -1);

        Vector deletedItems = new Vector();
        // Loading AllMyMusic first may rebuild it, and its sync flag decides whether deletions are
        // reported.
        Playlist allMyMusic = new Playlist(allMyMusicPath);
        if (allMyMusic.needsSync()) {
            // Record the deleted songs for the next synchronization
            for (int i = 0; i < songFilePaths.length; i++) {
                // Song details are read from the cache now, because after the files are deleted
                // and the cache reloaded they would no longer be found.
                Song song = JukeBox.m_this.m_songCache.getSong(songFilePaths[i]);
                StringBuffer sb = new StringBuffer();
                sb.append("<item>");
                sb.append("<transactionid>").append(XmlInputStream.escapeXml(song.tagText)).append("</transactionid>");
                sb.append("<trackname>").append(XmlInputStream.escapeXml(song.title)).append("</trackname>");
                sb.append("<artistname>").append(XmlInputStream.escapeXml(song.artist)).append("</artistname>");
                sb.append("<albumname>").append(XmlInputStream.escapeXml(song.album)).append("</albumname>");
                sb.append("<genre/>");
                sb.append("<duration/>");
                sb.append("<changeflag>").append(XmlInputStream.escapeXml("0")).append("</changeflag>");
                sb.append("<deleteflag>").append(XmlInputStream.escapeXml("1")).append("</deleteflag>");
                sb.append("<trackfilename>").append(XmlInputStream.escapeXml(song.fileName)).append("</trackfilename>");
                sb.append("</item>");
                deletedItems.addElement(sb.toString());
            }
        }

        // Remove the songs from every playlist
        String[] playlistPaths = listPlaylists();
        for (int i = 0; i < playlistPaths.length; i++) {
            Playlist playlist = new Playlist(playlistPaths[i]);
            playlist.removeSongsNamed(songFilePaths);
        }
        // The cache is reloaded after the playlists are updated and before the files are deleted.
        JukeBox.m_this.m_songCache.reload();

        // deletedItems holds one record per path in the same order, so index i pairs each deleted
        // file with its record.
        if (deletedItems.size() > 0) {
            SyncList syncList = new SyncList();
            for (int i = 0; i < songFilePaths.length; i++) {
                FileUtil.deleteFile(songFilePaths[i]);
                syncList.addSong((String) deletedItems.elementAt(i));
            }
        } else {
            for (int i = 0; i < songFilePaths.length; i++) {
                FileUtil.deleteFile(songFilePaths[i]);
            }
        }

        JukeBox.m_this.backUrl();
    }

    public static void confirmPlaylistDelete(String urlParams) throws Exception {
        // Get the path of the playlist from the url
        String[] params = UrlParams.getParams("PlaylistDelete", urlParams, 1);

        String playlistPath = params[0];

        // Only shows the confirmation page; the page's actions do the deletion.
        new Navigator(urlParams, Catalog.parse(Strings.instance.getDeletePlaylistPage(playlistPath)));
    }

    public static void showPlaylistModify(String urlParams) throws Exception {
        // Get the path of the playlist from the url
        String[] params = UrlParams.getParams("PlaylistModify", urlParams, 1);

        String playlistPath = params[0];

        // Loads the playlist so names and protected markers can be shown for each entry.
        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        PropertyEntry[] properties = new PropertyEntry[2];

        properties[0] = new PropertyEntry("PAGETITLE", playlist.name);
        properties[1] = new PropertyEntry("BACK", Strings.instance.getBackLabel(), "0:back");

        String[][] matrix = new String[songs.length][];

        // The first countLocalSongs() rows, the KZI entries, get no target; this matches the order
        // AllMyMusic is rebuilt in, with KZI entries first. The remaining rows are given the
        // ModifyPlaylist action.
        for (int i = 0; i < playlist.countLocalSongs(); i++) {
            matrix[i] = new String[] {
                "0", songs[i].isProtected ? Strings.getProtectedOpen() + songs[i].displayName + Strings.getProtectedClose() : songs[i].displayName
            };
        }

        String escaped = UrlParams.escape(playlistPath);

        for (int i = playlist.countLocalSongs(); i < songs.length; i++) {
            matrix[i] = new String[] {
                "nopush:ModifyPlaylist", songs[i].isProtected ? Strings.getProtectedOpen() + songs[i].displayName + Strings.getProtectedClose() : songs[i].displayName, escaped
            };
        }

     
        // Keep track of state that's no longer global to the app
        PlaylistState.select(playlistPath);

        // The reorder screen is expected to store the drag positions in PlaylistState before
        // ModifyPlaylist is invoked.
        new ReorderScreen(PlaylistState.getPageUrl(urlParams), new Catalog("PLAYLISTMODIFY", properties, matrix));

    }

    public static void modifyPlaylist(String urlParams) throws Exception {
        // Find the original playlist
        String[] params = UrlParams.getParams("ModifyPlaylist", urlParams, 1);

        String playlistPath = params[0];

        Playlist playlist = new Playlist(playlistPath);

        // Move the song entry that was dragged
        playlist.moveSong(PlaylistState.getMoveFrom(), PlaylistState.getMoveTo());
        
        PlaylistState.clearMove();

        // Return to viewing the modified playlist
        JukeBox.m_this.backUrl();
    }

    /**
     * Plays the whole playlist from its first entry.
     */
    public static void playPlaylist(String urlParams) throws Exception {
        String[] params = UrlParams.getParams("PlayPlaylist", urlParams, 1);

        String playlistPath = params[0];

        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        // Avoid playing empty playlist
        if (songs.length == 0) {
            // Show empty playlist
            String url = playlist.allMusic ? Strings.instance.getEmptyAllMusicUrl(playlist.name) : Strings.instance.getEmptyPlaylistUrl(playlist.name);
            JukeBox.m_this.gotoUrl(null, url);
            return;
        }

        int[] songOrder = new int[songs.length];

        // Identity order: 0, 1, 2, ... for the whole playlist.
        for (int i = 0; i < songOrder.length; i++) {
            songOrder[i] = i;
        }

        // When the first song is protected, playback goes through a URL that carries the KZI file
        // paths of the playlist starting at that entry, instead of a Playback URL.
        if(songs[songOrder[0]].isProtected) {
            JukeBox.m_this.gotoUrl(null, Strings.instance.getPlaybackUrl(songs[songOrder[0]].artist, songs[songOrder[0]].title, playlist.getSongFilesFrom(songOrder[0]), playlist.name));
            return;
        }

        // May contact the server and update the cache before the playback URL is built.
        subtractSongs(songOrder, songs);

        String url = Song.buildPlaybackUrlForIndices(songOrder, songs);

        // A URL no longer than the bare "Playback:" prefix holds no song, so an error popup is
        // shown instead.
        if (url.length() > "Playback:".length()) {
            JukeBox.m_this.gotoUrl(null, url);
        } else {
            StringBuffer sb = new StringBuffer();

            // Create error message
            sb.append("POPUP=\t");
            sb.append("\\B");
            sb.append(Strings.instance.getPopupTitle());
            sb.append("\\b");
            sb.append("\t");
            sb.append(Strings.instance.getPopupMessage());
            sb.append("\t");
            sb.append(Strings.getPopupStyle());
            sb.append("\n");

            // The popup is attached to the previous URL as a catalog variable, so it appears over
            // the page being returned to.
            url = JukeBox.m_this.popUrl() + ";catalogVariable=" + UrlParams.escape(sb.toString());
            JukeBox.m_this.gotoUrl(null, url);
        }
    }

    /**
     * Plays the whole playlist starting at the given entry and wrapping around.
     */
    public static void playSong(String urlParams) throws Exception {
        String[] params = UrlParams.getParams("PlaySong", urlParams, 2);

        String playlistPath = params[0];
        int index = Integer.parseInt(params[1]);

        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        int[] songOrder = new int[songs.length];

        int i = 0;
        // Rotates the order to start at index: with 5 songs and index 2 the first loop fills 2, 3,
        // 4 and the second fills 0, 1, giving [2, 3, 4, 0, 1].
        for (i = index; i < songOrder.length; i++) {
            songOrder[i - index] = i;
        }

        for (i = 0; i < index; i++) {
            songOrder[songOrder.length - index + i] = i;
        }

        // Same protected-song branch as playPlaylist, starting from the chosen entry.
        if(songs[songOrder[0]].isProtected) {
            JukeBox.m_this.gotoUrl(null, Strings.instance.getPlaybackUrl(songs[songOrder[0]].artist, songs[songOrder[0]].title, playlist.getSongFilesFrom(songOrder[0]), playlist.name));
            return;
        }

        subtractSongs(songOrder, songs);

        String url = Song.buildPlaybackUrlForIndices(songOrder, songs);

        if (url.length() > "Playback:".length()) {
            JukeBox.m_this.gotoUrl(null, url);
        } else {
            StringBuffer sb = new StringBuffer();

            // Create error message 
            sb.append("POPUP=\t");

            sb.append("\\B");
            sb.append(Strings.instance.getPopupTitle());
            sb.append("\\b");
            sb.append("\t");
            sb.append(Strings.instance.getPopupMessage());
            sb.append("\t");
            sb.append(Strings.getPopupStyle());
            sb.append("\n");

            url = JukeBox.m_this.popUrl() + ";catalogVariable=" + UrlParams.escape(sb.toString());
            JukeBox.m_this.gotoUrl(null, url);
        }
    }

    public static void playArtist(String urlParams) throws Exception {
        // Three parameters: playlist path, start position within the artist group, and artist
        // name, as built by showArtistsEditor().
        String[] params = UrlParams.getParams("PlayArtist", urlParams, 3);

        String playlistPath = params[0];
        int index = Integer.parseInt(params[1]);
        String artistName = params[2];

        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        // The returned indices start the playback order; songs[songOrder[0]] is the song the user
        // chose.
        int[] songOrder = Song.getSongIndicesByArtist(index, artistName, songs);

        if(songs[songOrder[0]].isProtected) {
            JukeBox.m_this.gotoUrl(null, Strings.instance.getPlaybackUrl(songs[songOrder[0]].artist, songs[songOrder[0]].title, playlist.getSongFilesFrom(songOrder[0]), playlist.name));
            return;
        }

        subtractSongs(songOrder, songs);

        String url = Song.buildPlaybackUrlForIndices(songOrder, songs);

        if (url.length() > "Playback:".length()) {
            JukeBox.m_this.gotoUrl(null, url);
        } else {
            StringBuffer sb = new StringBuffer();

            // Create error message 
            sb.append("POPUP=\t");

            sb.append("\\B");
            sb.append(Strings.instance.getPopupTitle());
            sb.append("\\b");
            sb.append("\t");
            sb.append(Strings.instance.getPopupMessage());
            sb.append("\t");
            sb.append(Strings.getPopupStyle());
            sb.append("\n");

            url = JukeBox.m_this.popUrl() + ";catalogVariable=" + UrlParams.escape(sb.toString());
            JukeBox.m_this.gotoUrl(null, url);
        }
    }

    /**
     * Same flow as playArtist, with the genre grouping.
     */
    public static void playGenre(String urlParams) throws Exception {
        String[] params = UrlParams.getParams("PlayGenre", urlParams, 3);

        String playlistPath = params[0];
        int index = Integer.parseInt(params[1]);
        String genreName = params[2];

        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        int[] songOrder = Song.getSongIndicesByGenre(index, genreName, songs);

        if(songs[songOrder[0]].isProtected) {
            JukeBox.m_this.gotoUrl(null, Strings.instance.getPlaybackUrl(songs[songOrder[0]].artist, songs[songOrder[0]].title, playlist.getSongFilesFrom(songOrder[0]), playlist.name));
            return;
        }

        subtractSongs(songOrder, songs);

        String url = Song.buildPlaybackUrlForIndices(songOrder, songs);

        if (url.length() > "Playback:".length()) {
            JukeBox.m_this.gotoUrl(null, url);
        } else {
            StringBuffer sb = new StringBuffer();

            // Create error message 
            sb.append("POPUP=\t");

            sb.append("\\B");
            sb.append(Strings.instance.getPopupTitle());
            sb.append("\\b");
            sb.append("\t");
            sb.append(Strings.instance.getPopupMessage());
            sb.append("\t");
            sb.append(Strings.getPopupStyle());
            sb.append("\n");

            url = JukeBox.m_this.popUrl() + ";catalogVariable=" + UrlParams.escape(sb.toString());
            JukeBox.m_this.gotoUrl(null, url);
        }
    }

    /** Adds a song to a playlist, creating the playlist file if needed */
    public static void addSongToPlaylist(String urlParams) throws Exception {
        // Get the params of the song and playlist from the url
        String[] params = UrlParams.getParams("AddSongToPlaylist", urlParams, 2);

        // The song path comes first and the playlist path second in this URL.
        String songPath = params[0];
        String playlistPath = params[1];
	
        // Created so that a playlist chosen or named on the add screen exists before it is loaded.
        FileUtil.createFile(playlistPath);

        // Update the playlist with this song
        Playlist playlist = new Playlist(playlistPath);
        // addSong() appends and saves in one step.
        playlist.addSong(songPath);

        // Show confirmation popup
        StringBuffer sb = new StringBuffer();
        sb.append("\\B");
        sb.append(playlist.name);
        sb.append("\\b");
        // The bold playlist name is inserted into the localized confirmation message.
        String boldName = sb.toString();

        sb = new StringBuffer();
        sb.append("POPUP=\t");

        sb.append("\\B");
        sb.append(Strings.instance.getPlaylistLabel());
        sb.append("\\b");

        String url = Strings.instance.getAddedSongMessage(boldName);
        int alertStyle = Strings.getPopupStyle();

        sb.append("\t");
        sb.append(url);
        sb.append("\t");
        sb.append(alertStyle);
        sb.append("\t");
        // The left soft key "OK" is "Back"
        sb.append("0:back");
        sb.append("\n");


        url = JukeBox.m_this.popUrl() + ";catalogVariable=" + UrlParams.escape(sb.toString());
        JukeBox.m_this.gotoUrl(null, url);
    }

    /** Adds songs from a particular artist to a playlist */
    public static void addArtistToPlaylist(String urlParams) throws Exception {
        // Get the params of the playlists from the url
        String[] params = UrlParams.getParams("AddArtistToPlaylist", urlParams, 3);

        // Source playlist and artist identify the songs; the target playlist receives them.
        String sourcePlaylistPath = params[0];
        String artistName = params[1];
        String targetPlaylistPath = params[2];

        // Find all the songs for this artist in the given playlist
        Playlist sourcePlaylist = new Playlist(sourcePlaylistPath);

        Song[] songs = sourcePlaylist.loadSongs();

        // Start position 0 selects all of the artist's songs in the source playlist.
        int[] songOrder = Song.getSongIndicesByArtist(0, artistName, songs);

        // Look up songOrder in song
        String[] songFiles = Song.getFilePaths(songOrder, songs);

        // Add all the songs from the artist to the target playlist
        FileUtil.createFile(targetPlaylistPath);
        Playlist targetPlaylist = new Playlist(targetPlaylistPath);

        targetPlaylist.addSongs(songFiles);

        // Show confirmation popup
        StringBuffer sb = new StringBuffer();
        sb.append("\\B");
        sb.append(targetPlaylist.name);
        sb.append("\\b");
        String boldName = sb.toString();

        sb = new StringBuffer();
        sb.append("POPUP=\t");

        sb.append("\\B");
        sb.append(Strings.instance.getPlaylistLabel());
        sb.append("\\b");

        // The plural message is used only when more than one file was added.
        String url = songFiles.length > 1 ? Strings.instance.getAddedSongsMessage(boldName) : Strings.instance.getAddedSongMessage(boldName);
        int alertStyle = Strings.getPopupStyle();

        sb.append("\t");
        sb.append(url);
        sb.append("\t");
        sb.append(alertStyle);
        sb.append("\t");
        // The left soft key "OK" is "Back"
        sb.append("0:back");
        sb.append("\n");


        url = JukeBox.m_this.popUrl() + ";catalogVariable=" + UrlParams.escape(sb.toString());
        JukeBox.m_this.gotoUrl(null, url);
    }

    /** Adds songs from a particular genre to a playlist */
    public static void addGenreToPlaylist(String urlParams) throws Exception {
        // Get the params of the playlists from the url
        String[] params = UrlParams.getParams("AddGenreToPlaylist", urlParams, 3);

        // Same layout as the artist version with a genre name in the middle.
        String sourcePlaylistPath = params[0];
        String genreName = params[1];
        String targetPlaylistPath = params[2];

        // Find all the songs for this genre in the given playlist
        Playlist sourcePlaylist = new Playlist(sourcePlaylistPath);

        Song[] songs = sourcePlaylist.loadSongs();

        int[] songOrder = Song.getSongIndicesByGenre(0, genreName, songs);

        // Look up songOrder in song
        String[] songFiles = Song.getFilePaths(songOrder, songs);

        // Add all the songs from the genre to the target playlist
        FileUtil.createFile(targetPlaylistPath);
        Playlist targetPlaylist = new Playlist(targetPlaylistPath);

        targetPlaylist.addSongs(songFiles);

        // Show confirmation popup
        StringBuffer sb = new StringBuffer();
        sb.append("\\B");
        sb.append(targetPlaylist.name);
        sb.append("\\b");
        String boldName = sb.toString();

        sb = new StringBuffer();
        sb.append("POPUP=\t");

        sb.append("\\B");
        sb.append(Strings.instance.getPlaylistLabel());
        sb.append("\\b");

        String url = songFiles.length > 1 ? Strings.instance.getAddedSongsMessage(boldName) : Strings.instance.getAddedSongMessage(boldName);
        int alertStyle = Strings.getPopupStyle();

        sb.append("\t");
        sb.append(url);
        sb.append("\t");
        sb.append(alertStyle);
        sb.append("\t");
        // The left soft key "OK" is "Back"
        sb.append("0:back");
        sb.append("\n");


        url = JukeBox.m_this.popUrl() + ";catalogVariable=" + UrlParams.escape(sb.toString());
        JukeBox.m_this.gotoUrl(null, url);
    }

    /**
     * Prompts the user whether to delete a song.
     */
    public static void confirmSongDelete(String urlParams) throws Exception {
        // Deleting files is refused while another session operation is running; a busy page is
        // shown instead.
        if (Session.currentOperation != null) {
            new Navigator(null, Catalog.parse(Strings.instance.getBusyMessage()));
            return;
        }
	
        // Get the params of the song from the url
        String[] params = UrlParams.getParams("SongDelete", urlParams, 1);

        String songFilePath = params[0];

        // Try to get song name
        Song song = JukeBox.m_this.m_songCache.getSong(songFilePath);
	
        String title = "\\B" + song.displayName + "\\b";

	// Files that are not audio files get an extra warning row, which is why the matrix holds 5
	// rows instead of 4.
	boolean allAudio = Song.isAudioFile(songFilePath);

        PropertyEntry[] properties = new PropertyEntry[1];

        properties[0] = new PropertyEntry("PAGETITLE", Strings.instance.getDeleteSongTitle());

        // counter tracks the next free row: with an audio file rows 0 to 3 are confirm text,
        // separator, cancel and delete; otherwise the message row is inserted at 1 and the rest
        // shift down by one.
        int counter = 0;
        String[][] matrixDelete = new String[allAudio ? 4 : 5][];

        counter++;
        matrixDelete[0] = new String[] {
            "5", Strings.instance.getConfirmSongText(title)
        };
        if(!allAudio) {
            counter++;
            matrixDelete[1] = new String[] {
                "5", Strings.instance.getSongNotIndexedMessage()
            };
        }
        matrixDelete[counter] = new String[] {
            "10"
        };
        counter++;

        matrixDelete[counter] = new String[] {
            "0", Strings.boldPrefix + Strings.instance.getCancelLabel(), "back"
        };
        counter++;

        // Confirming runs DeleteSongs with the one escaped path.
        matrixDelete[counter] = new String[] {
            "nopush:DeleteSongs", Strings.boldPrefix + Strings.instance.getConfirmSongDeleteLabel(), UrlParams.escape(songFilePath)
        };

        new Navigator(null, new Catalog("SONGDELETE", properties, matrixDelete));
    }

    /**
     * Prompts the user whether to delete an artist.
     */
    public static void confirmArtistDelete(String urlParams) throws Exception {
        if (Session.currentOperation != null) {
            new Navigator(null, Catalog.parse(Strings.instance.getBusyMessage()));
            return;
        }

        // Get the params of the playlist and artist from the url
        String[] params = UrlParams.getParams("ArtistDelete", urlParams, 2);

        String playlistPath = params[0];
        String artistName = params[1];

        // Find all the songs for this artist in the given playlist
        Playlist playlist = new Playlist(playlistPath);
        // Songs are taken from the playlist being viewed, so only this playlist's songs by the
        // artist are deleted.
        Song[] songs = playlist.loadSongs();

        int[] songOrder = Song.getSongIndicesByArtist(0, artistName, songs);

        String title = "\\B" + artistName + "\\b";

        boolean allAudio = true;

        Vector songFileNames = new Vector();
        // Record all the file paths
        for (int i = 0; i < songOrder.length; i++) {
            songFileNames.addElement(songs[songOrder[i]].path);
            if(!Song.isAudioFile(songs[songOrder[i]].path)) {
                allAudio = false;
            }
        }

        // Copy the elements into an array
        String[] filePathsToDelete = new String[songFileNames.size()];
        songFileNames.copyInto(filePathsToDelete);

        PropertyEntry[] properties = new PropertyEntry[1];

        properties[0] = new PropertyEntry("PAGETITLE", Strings.instance.getDeleteArtistTitle());

        int counter = 0;
        String[][] matrixDelete = new String[allAudio ? 4 : 5][];

        counter++;
        matrixDelete[0] = new String[] {
            "5", Strings.instance.getConfirmArtistText(title)
        };
        if(!allAudio) {
            counter++;
            matrixDelete[1] = new String[] {
                "5", Strings.instance.getNotAllIndexedMessage()
            };
        }
        matrixDelete[counter] = new String[] {
            "10"
        };
        counter++;

        matrixDelete[counter] = new String[] {
            "0", Strings.boldPrefix + Strings.instance.getCancelLabel(), "back"
        };
        counter++;

        // All paths are joined into one parameter string that DeleteSongs splits back into paths.
        matrixDelete[counter] = new String[] {
            "nopush:DeleteSongs", Strings.boldPrefix + Strings.instance.getConfirmDeleteLabel(), UrlParams.joinEscaped(filePathsToDelete)
        };

        new Navigator(null, new Catalog("ARTISTDELETE", properties, matrixDelete));
    }

    /**
     * Prompts the user whether to delete a genre.
     */
    public static void confirmGenreDelete(String urlParams) throws Exception {
        // Same busy guard and layout as the artist version, with the genre's songs.
        if (Session.currentOperation != null) {
            new Navigator(null, Catalog.parse(Strings.instance.getBusyMessage()));
            return;
        }

        // Get the params of the playlist and genre from the url
        String[] params = UrlParams.getParams("GenreDelete", urlParams, 2);

        String playlistPath = params[0];
        String genreName = params[1];

        // Find all the songs for this genre in the given playlist
        Playlist playlist = new Playlist(playlistPath);
        Song[] songs = playlist.loadSongs();

        int[] songOrder = Song.getSongIndicesByGenre(0, genreName, songs);

        String title = "\\B" + genreName + "\\b";

        boolean allAudio = true;

        Vector songFileNames = new Vector();
        // Record all the file paths
        for (int i = 0; i < songOrder.length; i++) {
            songFileNames.addElement(songs[songOrder[i]].path);
            if(!Song.isAudioFile(songs[songOrder[i]].path)) {
                allAudio = false;
            }
        }

        // Copy the elements into an array
        String[] filePathsToDelete = new String[songFileNames.size()];
        songFileNames.copyInto(filePathsToDelete);

        PropertyEntry[] properties = new PropertyEntry[1];

        properties[0] = new PropertyEntry("PAGETITLE", Strings.instance.getDeleteGenreTitle());

        int counter = 0;
        String[][] matrixDelete = new String[allAudio ? 4 : 5][];

        counter++;
        matrixDelete[0] = new String[] {
            "5", Strings.instance.getConfirmGenreText(title)
        };
        if(!allAudio) {
            counter++;
            matrixDelete[1] = new String[] {
                "5", Strings.instance.getNotAllIndexedMessage()
            };
        }
        matrixDelete[counter] = new String[] {
            "10"
        };
        counter++;

        matrixDelete[counter] = new String[] {
            "0", Strings.boldPrefix + Strings.instance.getCancelLabel(), "back"
        };
        counter++;

        // The genre's file paths, joined the same way as for an artist.
        matrixDelete[counter] = new String[] {
            "nopush:DeleteSongs", Strings.boldPrefix + Strings.instance.getConfirmDeleteLabel(), UrlParams.joinEscaped(filePathsToDelete)
        };

        new Navigator(null, new Catalog("GENREDELETE", properties, matrixDelete));
    }

    public static void showAddSong(String urlParams) throws Exception {
        // Get the parameters of the song from the url
        String[] params = UrlParams.getParams("PlaylistAddSong", urlParams, 2);

        // Playlist path first, song path second, matching the PlaylistAddSong targets built by the
        // editors.
        String playlistPath = params[0];
        String songFilePath = params[1];
        String songFilePathEsc = UrlParams.escape(songFilePath);

        PropertyEntry[] properties = new PropertyEntry[2];

        properties[0] = new PropertyEntry("PAGETITLE", Strings.instance.getAddSongTitle());
        properties[1] = new PropertyEntry("BACK", Strings.instance.getBackLabel(), "0:back");

        // Try to find the song based on the id3 tags
        Song song = JukeBox.m_this.m_songCache.getSong(songFilePath);
	
	// Falls back to the file name and an empty artist when the song is not in the cache.
	String songTitle = song != null ? song.title : FileUtil.getFileName(songFilePath);
	String songArtist = song != null ? song.artist : "";

        // Get the list of playlists minus the source playlist (and AllMyMusic)
        String[] containing = listOtherPlaylists(playlistPath);

        String baseUrl = songFilePathEsc + ";";

        // Four fixed rows, one per target playlist, one create row: with 2 targets rows 4 and 5
        // are playlists and row 6 creates a new one.
        String[][] matrix = new String[containing.length + 5][];

        matrix[0] = new String[] {
            "5", "\\B" + songTitle + "\\b"
        };
        matrix[1] = new String[] {
            "0", songArtist
        };
        matrix[2] = new String[] {
            "10"
        };
        matrix[3] = new String[] {
            "5", Strings.instance.getChoosePlaylistPrompt()
        };

        for (int i = 0; i < containing.length; i++) {
            // Each target row gives AddSongToPlaylist the song path followed by the target path.
            matrix[4 + i] = new String[] {
                "AddSongToPlaylist", getPlaylistName(containing[i]), baseUrl + UrlParams.escape(containing[i])
            };
        }

        // The create row carries only the song path; the new playlist's name is chosen later.
        matrix[containing.length + 4] = new String[] {
            "PlaylistCreateWithSong",
            Strings.instance.getCreatePlaylistLabel(),
            songFilePathEsc
        };

        new Navigator(urlParams, new Catalog("PLAYLISTADDSONG", properties, matrix));
    }

    // Handlers called with url parameters from the menu
    public static void showAddArtist(String urlParams) throws Exception {
        // Get the params of the playlist and artist from the url
        String[] params = UrlParams.getParams("PlaylistAddArtist", urlParams, 2);

        // The source playlist and artist name come from the artist editor's add action.
        String playlistPath = params[0];
        String artistName = params[1];
        String escPlaylistPath = UrlParams.escape(playlistPath);
        String escArtistName = UrlParams.escape(artistName);

        PropertyEntry[] properties = new PropertyEntry[2];

        properties[0] = new PropertyEntry("PAGETITLE", Strings.instance.getAddToPlaylistTitle());
        properties[1] = new PropertyEntry("BACK", Strings.instance.getBackLabel(), "0:back");

        // Each target row extends this into source;artist;target, the three parameters
        // addArtistToPlaylist() reads.
        String baseUrl = escPlaylistPath + ";" + escArtistName + ";";

        // Find the Playlist object representing the given path
        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        // Counted only to show how many songs will be added.
        int[] songOrder = Song.getSongIndicesByArtist(0, artistName, songs);

        // List the file names of the artist's songs
        String[] songFiles = Song.getFilePaths(songOrder, songs);

        // Get the list of playlists minus this one (and AllMyMusic)
        String[] names = listOtherPlaylists(playlistPath);

        String[][] matrix = new String[names.length + 5][];

        matrix[0] = new String[] {
            "5", Strings.instance.getSongCountMessage(songFiles.length)
        };
        matrix[1] = new String[] {
            "0", "\\B" + artistName + "\\b"
        };
        matrix[2] = new String[] {
            "10"
        };
        matrix[3] = new String[] {
            "5", Strings.instance.getChooseTargetPlaylistPrompt()
        };

        String escaped;
        for (int i = 0; i < names.length; i++) {
            escaped = UrlParams.escape(names[i]);
            escaped = baseUrl + escaped;
            matrix[4 + i] = new String[] {
                "AddArtistToPlaylist", getPlaylistName(names[i]), escaped
            };
        }

        // The create row carries source and artist without a target.
        escaped = escPlaylistPath + ";" + escArtistName;
        matrix[names.length + 4] = new String[] {
            "PlaylistCreateWithArtist", Strings.instance.getCreatePlaylistLabel(), escaped
        };

        new Navigator(urlParams, new Catalog("PLAYLISTADDARTIST", properties, matrix));
    }

    /**
     * Same layout as showAddArtist with a genre name.
     */
    public static void showAddGenre(String urlParams) throws Exception {
        // Get the params of the playlist and genre from the url
        String[] params = UrlParams.getParams("PlaylistAddGenre", urlParams, 2);

        String playlistPath = params[0];
        String genreName = params[1];
        String escPlaylistPath = UrlParams.escape(playlistPath);
        String escGenreName = UrlParams.escape(genreName);

        PropertyEntry[] properties = new PropertyEntry[2];

        properties[0] = new PropertyEntry("PAGETITLE", Strings.instance.getAddToPlaylistTitle());
        properties[1] = new PropertyEntry("BACK", Strings.instance.getBackLabel(), "0:back");

        String baseUrl = escPlaylistPath + ";" + escGenreName + ";";

        // Find the Playlist object representing the given path
        Playlist playlist = new Playlist(playlistPath);

        Song[] songs = playlist.loadSongs();

        // Counted only for the song count message.
        int[] songOrder = Song.getSongIndicesByGenre(0, genreName, songs);

        // List the file names of the genre's songs
        String[] songFiles = Song.getFilePaths(songOrder, songs);

        // Get the list of playlists minus this one (and AllMyMusic)
        String[] names = listOtherPlaylists(playlistPath);

        String[][] matrix = new String[names.length + 5][];

        matrix[0] = new String[] {
            "5", Strings.instance.getGenreCountMessage(songFiles.length)
        };
        matrix[1] = new String[] {
            "0", "\\B" + genreName + "\\b"
        };
        matrix[2] = new String[] {
            "10"
        };
        matrix[3] = new String[] {
            "5", Strings.instance.getChooseTargetPlaylistPrompt()
        };

        String escaped;
        for (int i = 0; i < names.length; i++) {
            escaped = UrlParams.escape(names[i]);
            escaped = baseUrl + escaped;
            matrix[4 + i] = new String[] {
                "AddGenreToPlaylist", getPlaylistName(names[i]), escaped
            };
        }

        escaped = escPlaylistPath + ";" + escGenreName;
        matrix[names.length + 4] = new String[] {
            "PlaylistCreateWithGenre", Strings.instance.getCreatePlaylistLabel(), escaped
        };

        new Navigator(urlParams, new Catalog("PLAYLISTADDGENRE", properties, matrix));
    }

    /** Sends all playlists to the server and marks them as synchronized */
    public static void syncPlaylists() throws Exception {
	// Create local on disk local play list
	ensureAllMyMusicExists();
	
	// SyncList holds the song and playlist deletions recorded earlier; they are merged into the
	// document and the file is deleted only after the server confirms.
	SyncList localList = new SyncList();
	// Loading AllMyMusic may rebuild it from the cache before it is sent.
	Playlist allMyMusic = new Playlist(allMyMusicPath);
	
	Song[] songs = allMyMusic.loadSongs();
	
	// Create the phone playlist document
	StringBuffer phonePlaylist = new StringBuffer();
        phonePlaylist.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        phonePlaylist.append("<PlaylistCollection>");

        phonePlaylist.append("<version>");
        phonePlaylist.append(XmlInputStream.escapeXml("1.0"));
        phonePlaylist.append("</version>");
	
	// Create AllMyMusic
        phonePlaylist.append("<playlist>");
        phonePlaylist.append("<guid>").append(XmlInputStream.escapeXml(allMyMusic.guid)).append("</guid>");
        // AllMyMusic is sent under this fixed name rather than its localized label.
        phonePlaylist.append("<name>").append(XmlInputStream.escapeXml("RESERVEDPHONELIST")).append("</name>");
        phonePlaylist.append("<changeflag>").append(XmlInputStream.escapeXml(allMyMusic.changeFlag)).append("</changeflag>");
        // Always (re)submit my music
	phonePlaylist.append("<deleteflag>").append(XmlInputStream.escapeXml("0")).append("</deleteflag>");
	
	// Each library song is sent with its metadata and zero change and delete flags; genre and
	// duration are sent empty.
	for(int i = 0; i < songs.length; i++) {
	    phonePlaylist.append("<item>");

	    phonePlaylist.append("<transactionid>").append(XmlInputStream.escapeXml(songs[i].tagText)).append("</transactionid>");
	    phonePlaylist.append("<trackname>").append(XmlInputStream.escapeXml(songs[i].title)).append("</trackname>");
	    phonePlaylist.append("<artistname>").append(XmlInputStream.escapeXml(songs[i].artist)).append("</artistname>");
	    phonePlaylist.append("<albumname>").append(XmlInputStream.escapeXml(songs[i].album)).append("</albumname>");
	    phonePlaylist.append("<genre/>");
	    phonePlaylist.append("<duration/>");
	    phonePlaylist.append("<changeflag>").append(XmlInputStream.escapeXml("0")).append("</changeflag>");
	    phonePlaylist.append("<deleteflag>").append(XmlInputStream.escapeXml("0")).append("</deleteflag>");

	    phonePlaylist.append("<trackfilename>").append(XmlInputStream.escapeXml(songs[i].fileName)).append("</trackfilename>");
	    

	    phonePlaylist.append("</item>");
	}
	
	// Add recorded song deletions
	phonePlaylist.append(localList.getSongs());
	phonePlaylist.append("</playlist>");
	
	String[] existingPlaylistPaths = listPlaylists();
	for(int i = 0; i < existingPlaylistPaths.length; i++) {
            // Other playlists send only guid, name, flags and each song's transaction id.
            if (!isAllMyMusic(existingPlaylistPaths[i])) {
                Playlist playlist = new Playlist(existingPlaylistPaths[i]);
                songs = playlist.loadSongs();
		phonePlaylist.append("<playlist>");
		phonePlaylist.append("<guid>").append(XmlInputStream.escapeXml(playlist.guid)).append("</guid>");
		phonePlaylist.append("<name>").append(XmlInputStream.escapeXml(playlist.name)).append("</name>");
		phonePlaylist.append("<changeflag>").append(XmlInputStream.escapeXml(playlist.changeFlag)).append("</changeflag>");
		// Always (re)submit my playlists
		phonePlaylist.append("<deleteflag>").append(XmlInputStream.escapeXml("0")).append("</deleteflag>");
		
		for(int j = 0; j < songs.length; j++) {
		    phonePlaylist.append("<item>");
		    phonePlaylist.append("<transactionid>").append(XmlInputStream.escapeXml(songs[j].tagText)).append("</transactionid>");
		    phonePlaylist.append("</item>");
		}
		phonePlaylist.append("</playlist>");
	    }
	    
	}
	
	// Add recorded playlist deletions
	phonePlaylist.append(localList.getPlaylists());
	phonePlaylist.append("</PlaylistCollection>");
	
	// Begin sync session
	RobustHttpInputStream httpInputStream = null;
	String body = phonePlaylist.toString();
	try {

	    // The whole document is escaped into the request URL.
	    String url = RequestUrls.getSyncRequestUrl(UrlParams.escape(body), false);
	    httpInputStream = new RobustHttpInputStream(url, 0);

	    XmlInputStream reply = new XmlInputStream(httpInputStream);
	    
	    Object token;
	    XmlTag firstTag;
	    Stack openTags = new Stack();
	    
	    // Skips text and self-closing tags until the first opening tag that can contain a reply.
	    do {
		// Skip to the first opening tag
		for(;;) {
		    token = reply.nextToken();
		    
		    if(!(token instanceof XmlTag)) {
			continue;
		    } 
		    
		    firstTag = (XmlTag)token;
		    
		    // Found the start tag, break out of loop
		    break;
		}
	    } while(firstTag.selfClosing);
	    
	    // The server reports errors as an xml response
	    if (firstTag.tagName.equals("Error")) {
		String[] errorResponse = reply.readElements( new String[] {
		    "code", "msg"} );
		throw new IOException("Playlist.syncPlaylists Error: " + errorResponse[1]);
	    }
	    
	    // The stack holds open tag names, and the reply is read until the root element is closed.
	    openTags.push(firstTag.tagName);
	    
	    for(;;) {
		// Stop when all tags are matched up
		if (openTags.isEmpty()) {
		    break;
		}
		
		token = reply.nextToken();
		
		if (token instanceof XmlTag) {
		    XmlTag tag = (XmlTag)token;
		    // Only tags that are not self-closing are pushed, so each push pairs with one closing
		    // tag.
		    if (!tag.selfClosing) openTags.push(tag.tagName);
		    if(tag.tagName.equals("playlist")) {
			String[] elements = new String[] {
			    "name", "guid"
			};
			// The values of known elements are read to advance the stream; they are not stored.
			reply.readElements(elements);
		    } else if (tag.tagName.equals("item")) {
			reply.readElements(
			    new String[] {
			    "artistname",
				"changeflag",
				"deleteflag",
				"duration",
				"trackname",
				"transactionid" } );
		    }	    
		} else if(token instanceof ClosingTag) {
		    ClosingTag tag = (ClosingTag)token;
		    String topTagName = (String)openTags.pop();
		    
		    // A closing tag that does not match the innermost open tag ends the sync with an
		    // error.
		    if(!tag.name.equals(topTagName)) {
			throw new IOException("Playlist.syncPlaylists XmlCloseTag name = " +
			    tag.name + ", XmlOpenTag name = " +
			    topTagName);
		    }
		}
	    }

	    // The reply stream is closed before the commit request, and nulled so the finally block
	    // does not close it twice.
	    httpInputStream.close();
	    httpInputStream = null;

	    // Commit sync session
	    url = RequestUrls.getSyncCompleteUrl();
	    // This second request completes the session; only after it succeeds are local records
	    // cleared.
	    httpInputStream = new RobustHttpInputStream(url, 0);
	    
	    // Recorded deletions are now on the server, so the list is discarded.
	    localList.deleteFile();
	    for(int i = 0; i < existingPlaylistPaths.length; i++) {
		Playlist playlist = new Playlist(existingPlaylistPaths[i]);
		// Every playlist, AllMyMusic included, is reloaded and gets syncflag "1", so later
		// deletions of songs or playlists are recorded for the server.
		playlist.markNeedsSync();
	    }
	    
	} finally {
	    // Closes whichever request stream is still open if an exception left one behind.
	    if(httpInputStream != null) {
		try {
		    httpInputStream.close();
		} catch (IOException e) {
		}
	    }
	}
	
        // Returning means that no failures happened above which means that syncing succeeded
        JukeBox.m_this.backUrl();
    }

    /** @return the songs of this playlist; entries missing from the cache get a bare Song */
    private Song[] loadSongs() throws Exception {
        // The result is parallel to songPaths: index i here is entry i there, which the editors
        // rely on for remove targets.
        Song[] songs = new Song[songPaths.length];
        String directory = FileUtil.getDirectory(path);
        for (int i = 0; i < songs.length; i++) {
            Song song = JukeBox.m_this.m_songCache.getSong(songPaths[i], directory);
            // A bare Song built from the entry stands in for cache misses, so callers never see
            // null.
            songs[i] = song != null ? song : new Song(songPaths[i]);
        }
        return songs;
    }

    /** @return number of entries in this playlist that are KZI files */
    private int countLocalSongs() {
        // Counts KZI entries wherever they are; showPlaylistModify uses this count as the number
        // of leading rows.
        int count = 0;
        for (int i = 0; i < songPaths.length; i++) {
            if (Song.isKziFile(songPaths[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes a single song at a particular position from the playlist The 'n'th
     * entry (starting with zero) in the playlist is removed
     */
    private void removeSongAt(int n) throws Exception {
        // Copies every entry except index n; an n outside the range removes nothing but the file
        // is still saved with changeFlag "1".
        Vector vect = new Vector();
        for (int i = 0; i < songPaths.length; i++) {
            if (i != n) {
                vect.addElement(songPaths[i]);
            }
	}
        songPaths = new String[vect.size()];
        vect.copyInto(songPaths);
	
	changeFlag = "1";
	
	save();
    }

    /**
     * Removes the song entries specified by the indices into this playlist array
     */
    private void removeSongsAt(int[] n) throws Exception {
        Vector vect = new Vector();
        for (int i = 0; i < songPaths.length; i++) {
	    boolean found = false;
            // Linear search of the index list for each entry; duplicate or out-of-range indices
            // have no extra effect.
            for (int j=0; j < n.length; j++) {
		if (i == n[j]) {
		    found = true;
		    break;
		}
	    }
            if (!found) {
		vect.addElement(songPaths[i]);
	    }
        }
        songPaths = new String[vect.size()];
        vect.copyInto(songPaths);
	
	changeFlag = "1";
	
	save();
    }

    /**
     * Removes each entry in the array of songs (uses equalsIgnoreCase)
     */
    private void removeSongsNamed(String[] songs) throws Exception {
	// Matching uses the resolved song path from loadSongs(), so relative entries still match the
	// full file paths passed in.
	Song[] mySongs = loadSongs();
        Vector vect = new Vector();
        for (int i = 0; i < songPaths.length; i++) {
	    boolean found = false;
            for (int j=0; j < songs.length; j++) {
		// Case-insensitive path comparison, consistent with the other path checks in this class.
		if (mySongs[i].path.equalsIgnoreCase(songs[j])) {
		    found = true;
		    break;
		}
	    }
	    if (!found) {
		vect.addElement(songPaths[i]);
	    }
        }
        songPaths = new String[vect.size()];
        vect.copyInto(songPaths);
	
	changeFlag = "1";
	
	save();
    }

    /** Appends a song, stored relative to the playlist's directory when possible */
    private void addSong(String songPath) throws Exception {
        // The list grows by one: existing entries are copied and the new one goes last.
        Vector vect = new Vector();
        for (int i = 0; i < songPaths.length; i++) {
            vect.addElement(songPaths[i]);
        }
        songPaths = new String[vect.size() + 1];
        for (int i = 0; i < vect.size(); i++) {
            songPaths[i] = (String) vect.elementAt(i);
        }
        String directory = FileUtil.getDirectory(path);
        // Paths inside the playlist's directory are stored relative, the same form the
        // constructor's rebuild writes.
        if (songPath.startsWith(directory)) {
            songPaths[vect.size()] = songPath.substring(directory.length());
        } else {
            songPaths[vect.size()] = songPath;
        }

        changeFlag = "1";

        save();
    }

    /** Appends songs, stored relative to the playlist's directory when possible */
    private void addSongs(String[] newSongPaths) throws Exception {
        Vector vect = new Vector();
        for (int i = 0; i < songPaths.length; i++) {
            vect.addElement(songPaths[i]);
        }
        // New entries follow the existing ones in the order given; duplicates already in the
        // playlist are not filtered.
        songPaths = new String[vect.size() + newSongPaths.length];
        for (int i = 0; i < vect.size(); i++) {
            songPaths[i] = (String) vect.elementAt(i);
        }
        String directory = FileUtil.getDirectory(path);
        for (int i = 0; i < newSongPaths.length; i++) {
            // Each new path is made relative when it lies under the playlist's directory, as in
            // addSong().
            if (newSongPaths[i].startsWith(directory)) {
                songPaths[i + vect.size()] = newSongPaths[i].substring(directory.length());
            } else {
                songPaths[i + vect.size()] = newSongPaths[i];
            }
        }

        changeFlag = "1";

        save();
    }

    /** Builds a map that shows movement of all entries */
    private int[] buildMoveMap(int from, int to) {
        // map[i] is the old index of the entry that ends up at position i; starts as the identity.
        int[] map = new int[songPaths.length];
        // map = { 0 1 2 ... n } initially
        for (int i = 0; i < songPaths.length; i++) {
            map[i] = i;
        }

        // Moving forward, e.g. from 1 to 3 with 5 entries: positions 1 and 2 take old 2 and 3,
        // position 3 takes old 1, giving [0, 2, 3, 1, 4].
        if (from < to) {
            // Shift down by one
            for (int i = from; i < to; i++) {
                map[i] = i + 1;
            }
            map[to] = from;
        } else if (from > to) {
            map[to] = from;
            // Shift up by one
            for (int i = to; i < from; i++) {
                map[i + 1] = i;
            }
        }
        return map;
    }

    /** Moves song at index [from] to the position [to] */
    private void moveSong(int from, int to) throws Exception {
        int[] map = buildMoveMap(from, to);

        // Copy songs over according to the map
        Vector vect = new Vector();
        for (int i = 0; i < songPaths.length; i++) {
            vect.addElement(songPaths[i]);
        }
        songPaths = new String[vect.size()];
        for (int i = 0; i < vect.size(); i++) {
            // Reads the old entry named by the map for each new position.
            songPaths[i] = (String) vect.elementAt(map[i]);
        }
	
	changeFlag = "1";
	
	save();
    }

    /**
     * Returns the file paths of the cached KZI songs, starting at entry [start]
     * and wrapping around to entry [start - 1]
     */
    private String[] getSongFilesFrom(int start) throws Exception {
        Vector vect = new Vector();
        String directory = FileUtil.getDirectory(path);
        String songPath;
        Song song;
        // Visits entries from start and wraps: with 4 entries and start 2 the order is 2, 3, 0, 1;
        // an empty list skips the loop, so the modulo never divides by zero.
        for (int i = 0; i < songPaths.length; i++) {
            songPath = songPaths[(i+start)%songPaths.length];
            // Only KZI entries that resolve in the cache are returned, as full song paths.
            if(Song.isKziFile(songPath) && (song = JukeBox.m_this.m_songCache.getSong(songPath, directory)) != null) {
                vect.addElement(song.path);
            }
        }
        String[] filePaths = new String[vect.size()];
        vect.copyInto(filePaths);
        return filePaths;
    }

    private void markNeedsSync() throws Exception {
	// Only the "0" to "1" change is saved; any other value is left as it is and nothing is
	// written.
	if (syncFlag.equals("0")) {
	    syncFlag = "1";
	    save();
	}
    }

    private boolean needsSync() {
        // "1" is set only by markNeedsSync() after a completed sync.
        return syncFlag.equals("1");
    }

    private static void ensureAllMyMusicExists() throws Exception {
        // Make sure Playlists directory exists
        FileUtil.ensureDirectory();
        // Allocate place for new file
        FileUtil.createFile(allMyMusicPath);
    }

    /**
     * Converts a playlist name into a file name by replacing illegal characters
     * with underscore and appending path extension
     */
    private static String toFileName(String name) {
        // Trims before sanitizing, so "  Road Trip " and "Road Trip" give the same file name.
        return FileUtil.sanitize(name.trim()) + ".m3u";
    }

    private static String[] sortPlaylists(String[] paths) {
        // These are the playlist names
        String[] briefPaths = new String[paths.length];

        for (int i = 0; i < paths.length; i++) {
            // Sorting is done on display names, so AllMyMusic would sort by its localized label
            // before being moved.
            briefPaths[i] = getPlaylistName(paths[i]);
        }
        // This is the brief name sort - just an order of integers
        int[] order = StringUtil.sortIndices(briefPaths);

        int cnt = 0;
        // special receives path indices in display order, with AllMyMusic forced to the front.
        int[] special = new int[briefPaths.length];
        for (int i = 0; i < briefPaths.length; i++) {
            // Example: if the sorted order is [2, 0, 1] and path 0 is AllMyMusic, step two shifts
            // [2] right and places 0 first, so the result is [0, 2, 1].
            if (paths[order[i]].equalsIgnoreCase(allMyMusicPath)) {
                // the playlists placed before it move up one
                System.arraycopy(special, 0, special, 1, cnt);
                special[0] = order[i];
            } else {
                special[cnt] = order[i];
            }
            cnt++;
        }

        String[] sortedPaths = new String[paths.length];
        for (int i = 0; i < sortedPaths.length; i++) {
            sortedPaths[i] = paths[special[i]];
        }
        return sortedPaths;
    }

    /** @return the tab separated entries of the PLAYLISTXIDSOFTKEY setting */
    private static String[] getSoftKeyIds() {
        Vector vect = new Vector();
        String value = VariableCache.getVariable("PLAYLISTXIDSOFTKEY");
        if (value != null) {
            int tab;
            // Splits on tabs: "a\tb\tc" gives a, b, c; a trailing tab adds nothing more, and two
            // adjacent tabs give an empty entry. A null variable gives an empty array.
            for (int i = 0; i < value.length(); i = tab + 1) {
                tab = value.indexOf('\t', i);
                if (tab == -1) {
                    vect.addElement(value.substring(i));
                    break;
                }
                vect.addElement(value.substring(i, tab));
            }
        }
        String[] ids = new String[vect.size()];
        vect.copyInto(ids);
        return ids;
    }

    /** Reports tagged songs without a subscription id to the server before playback */
    private static void subtractSongs(int[] songOrder, Song[] songs) throws Exception {
        // Nothing is sent unless the SUBTR variable is set.
        if (VariableCache.getVariable("SUBTR") == null) {
            return;
        }
        Vector vect = new Vector();
        for (int i = 0; i < songOrder.length; i++) {
            // Selects songs with tag text but no media id.
            if (songs[songOrder[i]].mediaId.equalsIgnoreCase("") && !songs[songOrder[i]].tagText.equalsIgnoreCase("")) {
                vect.addElement(songs[songOrder[i]]);
            }
        }
        if (vect.size() == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        // Tags are joined with commas and no trailing comma, e.g. "t1,t2".
        for (int i = 0; i < vect.size(); i++) {
            sb.append(((Song) vect.elementAt(i)).tagText);
            sb.append(i < vect.size() - 1 ? "," : "");
        }
        String tags = sb.toString();
        PListManager request = new PListManager(RequestUrls.getSubtractUrl(tags));
        // If the response carries songs, the first is shown and no cache update happens; the
        // calling play method still goes on to build its playback URL.
        if (request.songs.length > 0) {
            new Navigator(null, request.songs[0]);
            return;
        }
        String result = request.getResult();
        // A result string is handed to the song cache, which is why this runs before the playback
        // URL is built.
        if (result != null) {
            JukeBox.m_this.m_songCache.update(result);
        }
    }

    /** Rewrites the m3u file with the guid, flags and song entries */
    private void save() throws Exception {
        FileConnection fconn = null;
        OutputStream ostrm = null;
        try {
            fconn = FileUtil.openFileConnection(path);
            // Truncating first means a shorter list leaves no stale tail from the old file.
            fconn.truncate(0L);
            ostrm = fconn.openOutputStream();
            // Headers are always written first in the fixed order guid, changeflag, syncflag, each
            // ending with LF, so the next load finds all three and does not save again.
            ostrm.write("#guid=".getBytes("UTF-8"));
            ostrm.write(guid.getBytes("UTF-8"));
            ostrm.write('\n');
            ostrm.write("#changeflag=".getBytes("UTF-8"));
            ostrm.write(changeFlag.getBytes("UTF-8"));
            ostrm.write('\n');
            ostrm.write("#syncflag=".getBytes("UTF-8"));
            ostrm.write(syncFlag.getBytes("UTF-8"));
            ostrm.write('\n');
            // Entries are written in list order, UTF-8 encoded, matching how the constructor
            // decodes them.
            for (int i = 0; i < songPaths.length; i++) {
                ostrm.write(songPaths[i].getBytes("UTF-8"));
                ostrm.write('\n');
            }
        } finally {
            // Closing is guarded against null and close errors are ignored, so a failure while
            // writing still reaches the caller.
            if (ostrm != null) {
                try {
                    ostrm.close();
                } catch (Exception e) {
                }
            }
            if (fconn != null) {
                try {
                    fconn.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
