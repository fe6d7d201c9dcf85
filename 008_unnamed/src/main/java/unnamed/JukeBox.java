package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. At start it sets the texts, makes the caches and registers (DeviceInfo) on a worker
 * thread. gotoUrl() runs each URL command on a worker thread; the history holds the pages to go
 * back to.
 */
public final class JukeBox extends MIDlet {
    public static JukeBox m_this;

    public SongCache m_songCache;
    public UrlFileCache m_urlFileCache;
    public ScreenBase m_waitScreen;

    private final Stack history = new Stack();
    private int guidCount = 0;

    protected void startApp() {
        if (m_this == null) {
            m_this = this;
            Strings.instance = new StoreBrand();
            m_songCache = new SongCache();
            m_urlFileCache = new UrlFileCache();
            m_waitScreen = new ScreenBase();
            setCurrentDisplayable(m_waitScreen);
            new Thread() {
                public void run() {
                    try {
                        new DeviceInfo("");
                    } catch (final Exception e) {
                        handleException(e, "JukeBox.startApp");
                    }
                }
            }.start();
        } else if (!history.isEmpty()) {
            // back from a pause: the screen left its URL on the history
            gotoUrl(null, popUrl());
        }
    }

    protected void pauseApp() {
        final Displayable d = Display.getDisplay(this).getCurrent();
        if (d instanceof PauseApplication) {
            ((PauseApplication) d).pauseApplication();
        }
    }

    protected void destroyApp(final boolean unconditional) {
    }

    public static void flashLights() {
        Display.getDisplay(m_this).flashBacklight(200);
    }

    public String getAppProperty(final String key, final String def) {
        final String value = getAppProperty(key);
        return value != null ? value : def;
    }

    public void setCurrentDisplayable(final Displayable d) {
        Display.getDisplay(this).setCurrent(d);
    }

    /** Shows the failure as a catalog page; an interrupted worker (the user went back) shows nothing. */
    public void handleException(final Exception e, final String where) {
        System.out.println("JukeBox.handleException " + where + " " + e);
        if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
            return;
        }
        try {
            new Navigator(null, Catalog.parse(e instanceof PListException ? ((PListException) e).text
                    : Strings.instance.getErrorMessage(e.toString())));
        } catch (final Exception e2) {
            showAlert("Error", e.toString(), AlertType.ERROR);
        }
    }

    public void showAlert(final String title, final String text, final AlertType type) {
        final Alert alert = new Alert(title, text, null, type);
        alert.setTimeout(Alert.FOREVER);
        final Displayable next = Display.getDisplay(this).getCurrent();
        if (next != null && !(next instanceof Alert)) {
            Display.getDisplay(this).setCurrent(alert, next);
        } else {
            Display.getDisplay(this).setCurrent(alert);
        }
    }

    public void pushUrl(final String url) {
        history.push(url);
    }

    /** The page to go back to, taken off the history ("0:HOME" when there is none). */
    public String popUrl() {
        return history.isEmpty() ? "0:HOME" : (String) history.pop();
    }

    public String topOfStack() {
        return history.isEmpty() ? "" : (String) history.peek();
    }

    /** Goes back to the previous page; with none left, the application ends. */
    public void backUrl() {
        if (history.isEmpty()) {
            notifyDestroyed();
        } else {
            gotoUrl(null, (String) history.pop());
        }
    }

    /** Makes the page to go back to open at the given line. */
    public void modifyLine(final int index) {
        if (!history.isEmpty()) {
            history.push(UrlParams.trimAtDelimiter((String) history.pop()) + ";line=" + index);
        }
    }

    public String getNextGuid() {
        return Long.toString(System.currentTimeMillis(), 16) + "-" + (++guidCount);
    }

    /** Runs the URL command on a worker thread; a failure is shown by handleException. */
    public void gotoUrl(final String caller, final String url) {
        System.out.println("JukeBox.gotoUrl " + url);
        new Thread() {
            public void run() {
                try {
                    dispatch(url);
                } catch (final Exception e) {
                    handleException(e, "JukeBox.gotoUrl " + url);
                }
            }
        }.start();
    }

    private void showWaitScreen() {
        m_waitScreen.waitMessage = Strings.instance.getWaitMessage();
        m_waitScreen.setBusy(true);
        setCurrentDisplayable(m_waitScreen);
    }

    private void dispatch(String url) throws Exception {
        if (url.startsWith("nopush:")) {
            url = url.substring("nopush:".length());
        }
        if (url.startsWith("[")) {
            // catalog text given in place of a URL
            new Navigator(null, Catalog.parse(url));
            return;
        }
        if (url.equals("back") || UrlParams.trimAtDelimiter(url).equals("0:back")) {
            backUrl();
            return;
        }
        final String p = UrlParams.getPrefix(url);
        if (p == null) {
            throw new IOException("JukeBox.gotoUrl unknown URL " + url);
        } else if (p.equals("0")) {
            showWaitScreen();
            final Catalog catalog = PListManager.getCatalog(UrlParams.trimAtDelimiter(url).substring(2));
            new Navigator(url, catalog);
        } else if (p.equals("2") || p.equals("ResumeDownload")) {
            showWaitScreen();
            Session.currentOperation = url;
            try {
                new DownloadScreen(url);
            } finally {
                Session.currentOperation = null;
            }
        } else if (p.equals("Playback")) {
            new PlayerScreen(url);
        } else if (p.equals("ShowPlaylists")) {
            Playlist.showPlaylist(url);
        } else if (p.equals("SyncPlaylists")) {
            showWaitScreen();
            Playlist.syncPlaylists();
        } else if (p.equals("PlaylistEditor")) {
            Playlist.showPlaylistEditor(url);
        } else if (p.equals("ArtistsPlaylistEditor")) {
            Playlist.showArtistsEditor(url);
        } else if (p.equals("GenresPlaylistEditor")) {
            Playlist.showGenresEditor(url);
        } else if (p.equals("PlaylistModify")) {
            Playlist.showPlaylistModify(url);
        } else if (p.equals("ModifyPlaylist")) {
            Playlist.modifyPlaylist(url);
        } else if (p.equals("PlayPlaylist")) {
            Playlist.playPlaylist(url);
        } else if (p.equals("PlaySong")) {
            Playlist.playSong(url);
        } else if (p.equals("PlayArtist")) {
            Playlist.playArtist(url);
        } else if (p.equals("PlayGenre")) {
            Playlist.playGenre(url);
        } else if (p.equals("RemoveSongFromPlaylist")) {
            Playlist.removeSongFromPlaylist(url);
        } else if (p.equals("RemoveArtistFromPlaylist")) {
            Playlist.removeArtistFromPlaylist(url);
        } else if (p.equals("RemoveGenreFromPlaylist")) {
            Playlist.removeGenreFromPlaylist(url);
        } else if (p.equals("SongDelete")) {
            Playlist.confirmSongDelete(url);
        } else if (p.equals("ArtistDelete")) {
            Playlist.confirmArtistDelete(url);
        } else if (p.equals("GenreDelete")) {
            Playlist.confirmGenreDelete(url);
        } else if (p.equals("DeleteSongs")) {
            Playlist.deleteSongs(url);
        } else if (p.equals("PlaylistDelete")) {
            Playlist.confirmPlaylistDelete(url);
        } else if (p.equals("DeletePlaylist")) {
            Playlist.deletePlaylist(url);
        } else if (p.equals("RenamePlaylist")) {
            Playlist.renamePlaylist(url);
        } else if (p.equals("CreatePlaylist")) {
            Playlist.createPlaylist(url);
        } else if (p.equals("PlaylistAddSong")) {
            Playlist.showAddSong(url);
        } else if (p.equals("PlaylistAddArtist")) {
            Playlist.showAddArtist(url);
        } else if (p.equals("PlaylistAddGenre")) {
            Playlist.showAddGenre(url);
        } else if (p.equals("AddSongToPlaylist")) {
            Playlist.addSongToPlaylist(url);
        } else if (p.equals("AddArtistToPlaylist")) {
            Playlist.addArtistToPlaylist(url);
        } else if (p.equals("AddGenreToPlaylist")) {
            Playlist.addGenreToPlaylist(url);
        } else if (p.equals("PlaylistCreateWithSong")) {
            new PlaylistCreateWithSong(url);
        } else if (p.equals("PlaylistCreateWithArtist")) {
            new CreatePlaylistWithArtistForm(url);
        } else if (p.equals("PlaylistCreateWithGenre")) {
            new PlaylistCreateWithGenre(url);
        } else if (p.equals("PlaylistRename")) {
            new PlaylistRename(url);
        } else if (p.equals("exit")) {
            destroyApp(true);
            notifyDestroyed();
        } else {
            throw new IOException("JukeBox.gotoUrl unknown URL " + url);
        }
    }
}
