package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TestFiles.go;
import static unnamed.TestFiles.page;
import static unnamed.TestFiles.read;
import static unnamed.TestFiles.rowCommand;
import static unnamed.TestFiles.select;
import static unnamed.TestFiles.waitPage;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emu;

/** The local playlist jobs, on music files in the emulator's file system, behind the refused registration. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaylistJobsTest {
    static final String ALL = "file:///c/Music/AllMyMusic.m3u";

    @BeforeClass
    public static void start() throws Exception {
        TestFiles.useTempFileSystem();
        TestFiles.write("a.mp3", TestFiles.song(TestFiles.id3("TIT2", "Alpha", "TPE1", "Ann", "TCON", "(17)"), new byte[64]));
        TestFiles.write("b.mp3", TestFiles.song(TestFiles.id3("TIT2", "Beta", "TPE1", "Bob", "TCON", "Jazz"), new byte[64]));
        TestFiles.write("c.mp3", TestFiles.song(TestFiles.id3("TIT2", "Gamma", "TPE1", "Ann", "TCON", "Jazz"), new byte[64]));
        TestFiles.startBehindRefusedRegistration();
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
}
