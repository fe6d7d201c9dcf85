package unnamed;

import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays the songs of a "Playback:" URL one after another: store songs (.koz/.kzi) through
 * KozInputStream, other music files as they are, handed to MMAPI.
 */
public final class PlayerScreen extends ScreenBase implements PlayerListener {
    private static final Command backCommand = new Command(Strings.instance.getBackLabel(), Command.BACK, 0);

    private final String url;
    private final Song[] songs;
    private int current = 0;
    private Player player;
    private FileConnection file;
    private InputStream media;

    public PlayerScreen(final String url) throws Exception {
        super();
        this.url = url;
        this.songs = Song.getSongsFromPlaybackUrl(url);
        if (songs == null) {
            throw new PListException(null, Strings.instance.localize(url));
        }
        menu.addCommand(backCommand, null);
        setCommandListener(this);
        JukeBox.m_this.setCurrentDisplayable(this);
        Session.currentOperation = this;
        try {
            play(0);
        } catch (final Exception e) {
            stop();
            throw e;
        }
    }

    private static String contentType(final String path) {
        if (StringUtil.endsWith(path, ".mp3")) {
            return "audio/mpeg";
        } else if (StringUtil.endsWith(path, ".mp4") || StringUtil.endsWith(path, ".m4a")) {
            return "audio/mp4";
        }
        return "audio/aac";
    }

    private void play(final int index) throws Exception {
        close();
        current = index;
        repaint();
        final Song song = songs[index];
        file = FileUtil.openFileConnection(song.path);
        final InputStream in = file.openInputStream();
        if (Song.isKozFile(song.path) || Song.isKziFile(song.path)) {
            final GenreTable tag = new GenreTable(in);
            final KozHeader koz = new KozHeader(in);
            media = new KozInputStream(in, tag, koz, song.displayName, null);
        } else {
            media = in;
        }
        player = Manager.createPlayer(media, contentType(song.path));
        if (player == null) {
            // MicroEmulator answers a type it cannot play with no player
            throw new MediaException("no player for " + contentType(song.path));
        }
        player.addPlayerListener(this);
        player.realize();
        player.prefetch();
        player.start();
    }

    private void close() {
        if (player != null) {
            player.close();
            player = null;
        }
        try {
            if (media != null) {
                media.close();
            }
            if (file != null) {
                file.close();
            }
        } catch (final Exception e) {
        }
        media = null;
        file = null;
    }

    private void stop() {
        close();
        Session.currentOperation = null;
    }

    public void playerUpdate(final Player p, final String event, final Object data) {
        if (event == PlayerListener.END_OF_MEDIA && p == player) {
            if (current + 1 < songs.length) {
                new Thread() {
                    public void run() {
                        try {
                            play(current + 1);
                        } catch (final Exception e) {
                            PlayerScreen.this.stop();
                            JukeBox.m_this.handleException(e, "PlayerScreen " + url);
                        }
                    }
                }.start();
            } else {
                stop();
                JukeBox.m_this.backUrl();
            }
        }
    }

    /** The songs from the given one on, as Playback: parameters. */
    private String nextUrl(final int from) {
        final StringBuffer sb = new StringBuffer();
        try {
            for (int i = from; i < songs.length; i++) {
                sb.append(i > from ? ";" : "").append(UrlParams.escape(songs[i].path));
            }
        } catch (final Exception e) {
        }
        return sb.toString();
    }

    public void commandAction(final Command c, final Displayable d) {
        if (c == backCommand) {
            stop();
            JukeBox.m_this.backUrl();
        }
    }

    public void pauseApplication() {
        stop();
        JukeBox.m_this.pushUrl("Playback:" + nextUrl(current));
    }

    protected void paint(final Graphics g) {
        drawBackground(g, getWidth(), getHeight());
        int y = drawTitle(g, (current + 1) + " / " + songs.length, 0, 0, getWidth(), 0);
        final Song song = songs[current];
        y = drawLabel(g, "\\B" + (song.title.length() > 0 ? song.title : song.fileName) + "\\b", 5, y + 5, getWidth() - 5, 2);
        y = drawLabel(g, song.artist, 5, y, getWidth() - 5, 1);
        drawLabel(g, song.album, 5, y, getWidth() - 5, 1);
    }
}
