package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.TestFiles.go;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sync, catalogs (search) and purchase need the encrypted identifiers: each stops at the hidden keys. */
public class StoreStopsTest {

    @BeforeClass
    public static void start() throws Exception {
        TestFiles.useTempFileSystem();
        TestFiles.write("a.mp3", TestFiles.song(TestFiles.id3("TIT2", "Alpha", "TPE1", "Ann"), new byte[64]));
        TestFiles.write("list.m3u", "#guid=g1\n#changeflag=1\n#syncflag=0\na.mp3\n".getBytes());
        TestFiles.startBehindRefusedRegistration();
    }

    private static void assertStopsAtKeys(final Navigator page) {
        assertTrue(page.catalog.toString(), page.catalog.toString().contains("hex string contains non-hex characters"));
    }

    @Test
    public void syncCatalogsAndPurchaseStopAtTheHiddenKeys() throws Exception {
        assertStopsAtKeys(go("SyncPlaylists:0", "ERROR"));
        // nothing was marked as synchronized
        assertEquals("#guid=g1\n#changeflag=1\n#syncflag=0\na.mp3\n", TestFiles.read("list.m3u"));

        assertStopsAtKeys(go("0:HOME", "ERROR"));
        assertStopsAtKeys(go("0:MM;line=2", "ERROR"));

        assertStopsAtKeys(go("2:12345", "ERROR"));
        // no download was started
        assertEquals("[AllMyMusic.m3u, a.mp3, list.m3u, sync.del]", java.util.Arrays.toString(new java.util.TreeSet<>(
                java.util.Arrays.asList(TestFiles.root.list())).toArray()));
    }
}
