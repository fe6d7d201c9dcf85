package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: settings, tags and koz headers, URL parameters, catalog text, sync XML. */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        TestFiles.useTempFileSystem();
        TestFiles.startBehindRefusedRegistration();
    }

    @Test
    public void settingsWithACommonPrefixStayApart() {
        VariableCache.setVariable("SUBWARNINT", "30");
        VariableCache.setVariable("SUBWARN", "soon");
        VariableCache.setVariable("SUBWARN", "later");
        assertEquals("30", VariableCache.getVariable("SUBWARNINT"));
        assertEquals("later", VariableCache.getVariable("SUBWARN"));
        VariableCache.clearCache();
        assertNull(VariableCache.getVariable("SUBWARN"));
    }

    @Test
    public void tagIsReadAndWrittenBackExactlyAndTheKozHeaderFollows() throws Exception {
        final byte[] tag = TestFiles.id3("TIT2", "Title", "TPE1", "Artist", "TALB", "Album", "TCON", "(17)(8)",
                "TLEN", "125000", "KTID", "0a1b");
        final byte[] file = TestFiles.koz(tag, 0, "DATA".getBytes());
        final InputStream in = new ByteArrayInputStream(file);
        final GenreTable t = new GenreTable(in);
        final KozHeader k = new KozHeader(in);
        assertEquals('D', in.read());
        assertEquals("Title", t.getTitle(""));
        assertEquals("Artist", t.getArtist(""));
        assertEquals("Album", t.getAlbum(""));
        assertArrayEquals(new String[] { "Rock", "Jazz" }, t.getGenres(null));
        assertEquals(125, t.getDuration());
        assertEquals("0a1b", t.getValue("KTID", null));
        assertEquals("x", t.getValue("TXXX", "x"));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.write(out);
        k.write(out);
        out.write("DATA".getBytes());
        assertArrayEquals(file, out.toByteArray());

        assertArrayEquals(new String[] { "Jazz" }, new GenreTable(new ByteArrayInputStream(TestFiles.id3("TCON", "Jazz"))).getGenres(null));
        try {
            new GenreTable(new ByteArrayInputStream(new byte[] { 'k', 'o', 'z', 1, 0, 0, 0, 0, 0, 0 }));
            fail("a file without a tag");
        } catch (final IOException e) {
            // Song falls back to the MP4 atoms
        }
        try {
            new KozHeader(new ByteArrayInputStream(tag));
            fail("not a koz header");
        } catch (final IOException e) {
            assertTrue(e.getMessage().contains("'koz' not present"));
        }
    }

    /** A plain (cipher 0) koz stream with 4-byte blocks and the plain checksum of the first block. */
    private static KozInputStream plainKoz(final int checksum, final byte[] data) throws Exception {
        final byte[] header = { 'k', 'o', 'z', 1, 0, 0, 0, 0, 4, 1, 0, (byte) (checksum >> 24), (byte) (checksum >> 16),
            (byte) (checksum >> 8), (byte) checksum, 0, 0, 0, 0 };
        final InputStream in = new ByteArrayInputStream(data);
        return new KozInputStream(in, null, new KozHeader(new ByteArrayInputStream(header)), "song", null);
    }

    @Test
    public void plainKozDataPassesItsChecksumOrIsRefused() throws Exception {
        final byte[] data = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        final KozInputStream ok = plainKoz(1 + 2 + 3 + 4, data);
        final byte[] read = new byte[20];
        int n = 0;
        for (int r; (r = ok.read(read, n, read.length - n)) > 0;) {
            n += r;
        }
        assertEquals(9, n);
        assertEquals(9, read[8]);
        try {
            plainKoz(11, data);
            fail("checksum");
        } catch (final IOException e) {
            assertTrue(e.getMessage().contains("checksum failed"));
        }
    }

    @Test
    public void urlParametersEscapeSplitAndTrim() throws Exception {
        final String s = "Café; a/b%";
        assertEquals("Caf%c3%a9%3b%20a%2fb%25", UrlParams.escape(s));
        assertEquals(s, UrlParams.unescape(UrlParams.escape(s)));
        final String url = "AddArtistToPlaylist:" + UrlParams.joinEscaped(new String[] { "p;1", "Ann", "x", "y" }) + ";line=3";
        assertArrayEquals(new String[] { "p;1", "Ann", "x;y" }, UrlParams.getParams("AddArtistToPlaylist", url, 3));
        assertEquals(3, UrlParams.getIntParam(url, ";line=", 0));
        assertEquals("0:HOME", UrlParams.trimAtDelimiter("0:HOME;windowStartY=4;catalogVariable=x"));
    }

    @Test
    public void catalogTextRoundTripsAndMerges() throws Exception {
        final String text = "[SONGS]\nPAGETITLE=\tMy songs\nBACK=\tBack\t0:back\n"
                + "0\t\\BTitle\\b\tHOME\tSOFTKEY1\tAdd\tPlaylistAddSong:x\n10\n5\tSome text\n[/SONGS]\n";
        final Catalog c = Catalog.parse(text);
        assertEquals(3, c.sections.length);
        assertEquals("PlaylistAddSong:x", c.sections[0][5]);
        assertEquals(text, c.toString());
        c.mergeFrom("POPUP=\tTitle\tMessage\t1\t0:back\n");
        assertEquals("0:back", c.getPopup()[3]);
        assertEquals("x?ACTION=search&CATALOG=A%20B&Z=1", new Catalog("A B", new PropertyEntry[0], new String[0][])
                .getCatalogUrl("x?ACTION=search&CATALOG=HOME&Z=1"));
        try {
            Catalog.parse("[A]\nrow\n[/B]\n");
            fail("mismatched end");
        } catch (final IOException e) {
            assertTrue(e.getMessage().contains("expected '[/A]'"));
        }
    }

    private static XmlInputStream xml(final String s) throws IOException {
        return new XmlInputStream(new ByteArrayInputStream(s.getBytes("ISO-8859-1")));
    }

    @Test
    public void syncAnswersAreParsedAndCheckedInOrder() throws Exception {
        XmlInputStream x = xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><code>7</code><msg>a &amp; b</msg></Error>");
        assertEquals("Error", ((XmlTag) x.nextToken()).tagName);
        assertArrayEquals(new String[] { "7", "a & b" }, x.readElements(new String[] { "code", "msg" }));

        x = xml("<item><artistname>A</artistname><changeflag/><trackname>T</trackname></item>");
        x.nextToken();
        try {
            x.readElements(new String[] { "artistname", "changeflag", "deleteflag" });
            fail("order");
        } catch (final IOException e) {
            assertTrue(e.getMessage().contains("trackname"));
        }
        try {
            xml("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a/>");
            fail("encoding");
        } catch (final IOException e) {
            assertTrue(e.getMessage().contains("UTF-8"));
        }
        assertEquals("&lt;a&gt; &amp; &apos;b&quot;", XmlInputStream.escapeXml("<a> & 'b\""));
    }
}
