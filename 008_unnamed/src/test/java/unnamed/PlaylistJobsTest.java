package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TestFiles.go;
import static unnamed.TestFiles.read;
import static unnamed.TestFiles.rowCommand;
import static unnamed.TestFiles.select;
import static unnamed.TestFiles.waitPage;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emu;

/** The local playlist jobs, on music files in the emulator's file system, behind the refused registration. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaylistJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        TestFiles.useTempFileSystem();
        TestFiles.write("a.mp3", TestFiles.song(TestFiles.id3("TIT2", "Alpha", "TPE1", "Ann", "TCON", "(17)"), new byte[64]));
        TestFiles.write("b.mp3", TestFiles.song(TestFiles.id3("TIT2", "Beta", "TPE1", "Bob", "TCON", "Jazz"), new byte[64]));
        TestFiles.write("c.mp3", TestFiles.song(TestFiles.id3("TIT2", "Gamma", "TPE1", "Ann", "TCON", "Jazz"), new byte[64]));
        TestFiles.startBehindRefusedRegistration();
    }

    @Test
    public void a0_addPageListsThePlaylistsBeforeAllMyMusicExists() throws Exception {
        // playlists on the phone, but no AllMyMusic.m3u yet
        TestFiles.write("Mix.m3u", "a.mp3\n".getBytes());
        TestFiles.write("Old.m3u", "b.mp3\n".getBytes());
        Navigator n = go("PlaylistEditor:file%3a%2f%2f%2fc%2fMusic%2fMix.m3u", "SONGVIEW");
        rowCommand("Alpha - Ann", "Add");
        n = waitPage(n, "PLAYLISTADDSONG");
        assertEquals("Old", n.catalog.sections[4][1]);
        assertTrue(new File(TestFiles.root, "Mix.m3u").delete() && new File(TestFiles.root, "Old.m3u").delete());
    }

    @Test
    public void a_playlistsPageAndTheThreeTabs() throws Exception {
        Navigator n = go("ShowPlaylists:0", "PLAYLISTS");
        assertEquals("All My Music", ScreenBase.plain(n.catalog.sections[0][1]));

        select("All My Music");
        n = waitPage(n, "SONGVIEW");
        assertTrue(n instanceof NowPlayingScreen);
        assertTrue(read("AllMyMusic.m3u").matches("(?s)#guid=.*\n#changeflag=1\n#syncflag=0\na.mp3\nb.mp3\nc.mp3\n"));
        assertEquals("Alpha - Ann", n.catalog.sections[0][1]);
        assertEquals(3, n.catalog.sections.length);

        Emu.key(-4); // right: the artists tab
        n = waitPage(n, "ARTISTVIEW");
        assertTrue(n instanceof PaintingCanvas);
        assertEquals("\\BAnn\\b", n.catalog.sections[0][1]);
        assertEquals(5, n.catalog.sections.length); // Ann, Alpha, Gamma, Bob, Beta

        Emu.key(-4);
        n = waitPage(n, "GENREVIEW");
        assertTrue(n instanceof GenresView);
        assertEquals("\\BJazz\\b", n.catalog.sections[0][1]);
        assertEquals("\\BRock\\b", n.catalog.sections[3][1]);
    }

    static final String ESC_ALL = "file%3a%2f%2f%2fc%2fMusic%2fAllMyMusic.m3u";

    @Test
    public void b_newPlaylistFromASongThroughTheForm() throws Exception {
        Navigator n = go("PlaylistEditor:" + ESC_ALL, "SONGVIEW");
        rowCommand("Alpha - Ann", "Add");
        n = waitPage(n, "PLAYLISTADDSONG");
        select("New playlist");
        TestFiles.waitShown(PlaylistCreateWithSong.class);
        TestFiles.submitForm("Road Trip");
        n = waitPage(n, "PLAYLISTADDSONG");
        assertTrue(read("Road_Trip.m3u").endsWith("\na.mp3\n"));
        assertEquals("The song was added to \\BRoad Trip\\b.", n.catalog.getPopup()[1]);
        Emu.command("OK"); // the popup's OK goes back to the songs
        waitPage(n, "SONGVIEW");
    }

    @Test
    public void c_newPlaylistFromAnArtistAndAGenreAddedToAPlaylist() throws Exception {
        Navigator n = go("ArtistsPlaylistEditor:" + ESC_ALL, "ARTISTVIEW");
        rowCommand("Bob", "Add");
        n = waitPage(n, "PLAYLISTADDARTIST");
        select("New playlist");
        TestFiles.waitShown(CreatePlaylistWithArtistForm.class);
        TestFiles.submitForm("Bobs");
        n = waitPage(n, "PLAYLISTADDARTIST");
        assertTrue(read("Bobs.m3u"), read("Bobs.m3u").endsWith("#syncflag=0\nb.mp3\n"));

        n = go("GenresPlaylistEditor:" + ESC_ALL, "GENREVIEW");
        rowCommand("Jazz", "Add");
        n = waitPage(n, "PLAYLISTADDGENRE");
        select("Road Trip");
        n = waitPage(n, "PLAYLISTADDGENRE");
        assertTrue(read("Road_Trip.m3u").endsWith("\na.mp3\nb.mp3\nc.mp3\n"));
        assertEquals("The songs were added to \\BRoad Trip\\b.", n.catalog.getPopup()[1]);

        n = go("GenresPlaylistEditor:" + ESC_ALL, "GENREVIEW");
        rowCommand("Jazz", "Add");
        n = waitPage(n, "PLAYLISTADDGENRE");
        select("New playlist");
        TestFiles.waitShown(PlaylistCreateWithGenre.class);
        TestFiles.submitForm("Jazzy");
        waitPage(n, "PLAYLISTADDGENRE");
        assertTrue(read("Jazzy.m3u").endsWith("#syncflag=0\nb.mp3\nc.mp3\n"));
    }

    @Test
    public void d_reorderSongs() throws Exception {
        Navigator n = go("PlaylistEditor:file%3a%2f%2f%2fc%2fMusic%2fRoad_Trip.m3u", "SONGVIEW");
        rowCommand("Alpha - Ann", "Move");
        n = waitPage(n, "PLAYLISTMODIFY");
        assertTrue(n instanceof ReorderScreen);
        TestFiles.key(-2); // down: Alpha moves below Beta
        assertEquals("Beta - Bob", n.catalog.sections[0][1]);
        assertEquals("Alpha - Ann", n.catalog.sections[1][1]);
        Emu.key(-5);
        n = waitPage(n, "SONGVIEW");
        assertTrue(read("Road_Trip.m3u").endsWith("\nb.mp3\na.mp3\nc.mp3\n"));
        assertEquals("Alpha - Ann", n.catalog.sections[1][1]);
    }

    @Test
    public void e_removeAnArtistASongAndAGenre() throws Exception {
        // Road Trip is b, a, c: Ann's songs are entries 1 and 2
        Navigator n = go("ArtistsPlaylistEditor:file%3a%2f%2f%2fc%2fMusic%2fRoad_Trip.m3u", "ARTISTVIEW");
        rowCommand("Ann", "Remove");
        n = waitPage(n, "ARTISTVIEW");
        assertTrue(read("Road_Trip.m3u").endsWith("#syncflag=0\nb.mp3\n"));

        n = go("PlaylistEditor:file%3a%2f%2f%2fc%2fMusic%2fRoad_Trip.m3u", "SONGVIEW");
        rowCommand("Beta - Bob", "Remove");
        n = waitPage(n, "EMPTY");
        assertTrue(read("Road_Trip.m3u").endsWith("#syncflag=0\n"));

        n = go("GenresPlaylistEditor:file%3a%2f%2f%2fc%2fMusic%2fBobs.m3u", "GENREVIEW");
        rowCommand("Jazz", "Remove");
        n = waitPage(n, "EMPTY");
        assertTrue(read("Bobs.m3u").endsWith("#syncflag=0\n"));
    }

    @Test
    public void f_renameAndDeleteAPlaylist() throws Exception {
        Navigator n = go("ShowPlaylists:0", "PLAYLISTS");
        rowCommand("Road Trip", "Rename");
        TestFiles.waitShown(PlaylistRename.class);
        TestFiles.submitForm("Trip");
        n = waitPage(n, "PLAYLISTS");
        assertTrue(new File(TestFiles.root, "Trip.m3u").exists());
        assertFalse(new File(TestFiles.root, "Road_Trip.m3u").exists());
        assertEquals("Trip", ScreenBase.plain(n.catalog.sections[n.selectedIndex][1]));

        rowCommand("Trip", "Delete");
        n = waitPage(n, "PLAYLISTDELETE");
        select("Delete");
        n = waitPage(n, "PLAYLISTS");
        assertFalse(new File(TestFiles.root, "Trip.m3u").exists());
        assertEquals(3, n.catalog.sections.length); // All My Music, Bobs, Jazzy
    }

    @Test
    public void g_deleteASongFromThePhone() throws Exception {
        Navigator n = go("PlaylistEditor:" + ESC_ALL, "SONGVIEW");
        rowCommand("Beta - Bob", "Delete");
        n = waitPage(n, "SONGDELETE");
        select("Delete song");
        n = waitPage(n, "SONGVIEW");
        assertFalse(new File(TestFiles.root, "b.mp3").exists());
        assertEquals(2, n.catalog.sections.length);
        assertFalse(read("AllMyMusic.m3u").contains("b.mp3"));
        assertFalse(read("Jazzy.m3u").contains("b.mp3"));

        n = go("ArtistsPlaylistEditor:" + ESC_ALL, "ARTISTVIEW");
        rowCommand("Ann", "Delete");
        n = waitPage(n, "ARTISTDELETE");
        select("Delete songs");
        waitPage(n, "EMPTY");
        assertFalse(new File(TestFiles.root, "a.mp3").exists());
        assertFalse(new File(TestFiles.root, "c.mp3").exists());
    }

    @Test
    public void h_createAnEmptyPlaylist() throws Exception {
        Navigator n = go("ShowPlaylists:0", "PLAYLISTS");
        // as a page does when it follows a link: itself on the history, then the command
        JukeBox.m_this.pushUrl("ShowPlaylists:0;line=0");
        JukeBox.m_this.gotoUrl(null, "CreatePlaylist:file%3a%2f%2f%2fc%2fMusic%2fAaa.m3u");
        n = waitPage(n, "PLAYLISTS");
        assertTrue(new File(TestFiles.root, "Aaa.m3u").exists());
        assertEquals("Aaa", ScreenBase.plain(n.catalog.sections[n.selectedIndex][1]));
        n = go("PlaylistEditor:file%3a%2f%2f%2fc%2fMusic%2fAaa.m3u", "EMPTY");
        assertTrue(read("Aaa.m3u").matches("#guid=.+\n#changeflag=1\n#syncflag=0\n"));
    }

    @Test
    public void i_aSongDeletedAfterASyncIsRecordedForTheNext() throws Exception {
        TestFiles.write("z.mp3", TestFiles.song(TestFiles.id3("TIT2", "Café & Co", "TPE1", "Zed"), new byte[64]));
        TestFiles.write("AllMyMusic.m3u", "#guid=g1\n#changeflag=0\n#syncflag=1\n".getBytes());
        JukeBox.m_this.m_songCache.reload(); // the index is built from the files again, as after a start
        Navigator n = go("PlaylistEditor:" + ESC_ALL, "SONGVIEW");
        rowCommand("Café & Co - Zed", "Delete");
        n = waitPage(n, "SONGDELETE");
        select("Delete song");
        waitPage(n, "EMPTY");
        assertTrue(read("sync.del"), read("sync.del").contains("<trackname>Café &amp; Co</trackname>"));
    }
}
