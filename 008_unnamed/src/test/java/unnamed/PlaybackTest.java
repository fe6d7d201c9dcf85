package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestFiles.go;
import static unnamed.TestFiles.select;
import static unnamed.TestFiles.waitPage;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emu;

/** Playing a playlist, a song, an artist and a genre; resuming a partial store download. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackTest {
    static final String DIR = "file%3a%2f%2f%2fc%2fMusic%2f";

    @BeforeClass
    public static void start() throws Exception {
        TestFiles.useTempFileSystem();
        TestFiles.write("a.mp3", TestFiles.song(TestFiles.id3("TIT2", "Alpha", "TPE1", "Ann", "TCON", "Pop"), TestFiles.mp3(2000)));
        TestFiles.write("d.koz", TestFiles.koz(TestFiles.id3("TIT2", "Delta", "TPE1", "Dee", "KTID", "77"), 0, TestFiles.adts(2000)));
        TestFiles.write("e.koz", TestFiles.koz(TestFiles.id3("TIT2", "Echo", "TPE1", "Dee", "KTID", "0a0b"), 2, new byte[64]));
        TestFiles.write("p.kzi", TestFiles.koz(TestFiles.id3("TIT2", "Part", "TPE1", "Pia", "KTID", "99"), 0, new byte[10]));
        TestFiles.write("mp3s.m3u", "a.mp3\n".getBytes());
        TestFiles.write("store.m3u", "d.koz\ne.koz\n".getBytes());
        TestFiles.write("mix.m3u", "a.mp3\nd.koz\n".getBytes());
        TestFiles.write("locked.m3u", "a.mp3\ne.koz\n".getBytes());
        TestFiles.write("partial.m3u", "p.kzi\na.mp3\n".getBytes());
        TestFiles.startBehindRefusedRegistration();
    }

    @Test
    public void a_playAPlaylistPlaysEachSongToItsEndThenComesBack() throws Exception {
        final Navigator n = go("PlaylistEditor:" + DIR + "mix.m3u", "SONGVIEW");
        final long begin = System.currentTimeMillis();
        select("Alpha - Ann");
        // the mp3 (2 s) through MicroEmulator's player, then the store song (2 s) through KozInputStream,
        // each titled with its place in the playlist
        final java.util.Vector<String> titles = new java.util.Vector<>();
        assertTrue(Emu.waitFor(() -> {
            final Object d = Emu.current();
            final String t = d instanceof PlayerScreen ? shownTitle((PlayerScreen) d, "1 / 2", "2 / 2", "1 / 1") : null;
            if (t != null && !titles.contains(t)) {
                titles.add(t);
            }
            return d instanceof Navigator && titles.size() >= 2;
        }, 30000));
        assertEquals(java.util.Arrays.asList("1 / 2", "2 / 2"), titles);
        assertTrue(System.currentTimeMillis() - begin > 3500);
        waitPage(n, "SONGVIEW");
        assertNull(Session.currentOperation);
    }

    /** Which of the titles the screen shows now, compared with the screen's own drawing of each. */
    private static String shownTitle(final PlayerScreen s, final String... titles) {
        final int[] shown = Emu.screen();
        final int w = s.getWidth();
        for (final String t : titles) {
            final javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w, s.getHeight());
            final int h = s.drawTitle(img.getGraphics(), t, 0, 0, w, 0);
            final int[] want = new int[w * h];
            img.getRGB(want, 0, w, 0, 0, w, h);
            if (java.util.Arrays.equals(want, java.util.Arrays.copyOf(shown, w * h))) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void b_anEncryptedStoreSongNeedsTheRegistrationKey() throws Exception {
        Navigator n = go("PlaySong:" + DIR + "store.m3u;1", "ERROR");
        assertTrue(n.catalog.toString(), n.catalog.toString().contains("invalid sskp"));
        assertNull(Session.currentOperation);
        // the same song second in a playlist: the first plays, then the same error page, and Back to the songs
        final Navigator songs = go("PlaylistEditor:" + DIR + "locked.m3u", "SONGVIEW");
        select("Alpha - Ann");
        TestFiles.waitShown(PlayerScreen.class);
        n = waitPage(songs, "ERROR");
        assertTrue(n.catalog.toString(), n.catalog.toString().contains("invalid sskp"));
        assertNull(Session.currentOperation);
        Emu.command("Back");
        final Navigator back = waitPage(n, "SONGVIEW");
        Thread.sleep(3000);
        assertSame(back, Emu.current());
    }

    @Test
    public void c_playAnArtistAndAGenre() throws Exception {
        Navigator n = go("ArtistsPlaylistEditor:" + DIR + "store.m3u", "ARTISTVIEW");
        select("Dee");
        TestFiles.waitShown(PlayerScreen.class);
        Emu.command("Back");
        waitPage(n, "ARTISTVIEW");
        n = go("GenresPlaylistEditor:" + DIR + "mp3s.m3u", "GENREVIEW");
        select("Pop");
        TestFiles.waitShown(PlayerScreen.class);
        Emu.command("Back");
        waitPage(n, "GENREVIEW");
    }

    @Test
    public void d_aPartialDownloadOffersResumeWhichStopsAtTheHiddenKeys() throws Exception {
        Navigator n = go("PlayPlaylist:" + DIR + "partial.m3u", "RESUME");
        select("Resume download");
        n = waitPage(n, "ERROR");
        assertTrue(n.catalog.toString(), n.catalog.toString().contains("non-hex characters"));
        assertEquals(TestFiles.koz(TestFiles.id3("TIT2", "Part", "TPE1", "Pia", "KTID", "99"), 0, new byte[10]).length,
                new java.io.File(TestFiles.root, "p.kzi").length());
        assertNull(Session.currentOperation);
    }
}
