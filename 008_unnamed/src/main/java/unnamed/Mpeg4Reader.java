/*
 * Pulls artist, title, album, genre and cover art out of an MPEG-4 file's metadata boxes. The
 * constructor streams the file through findAtom, which skips top-level boxes until moov, then
 * searches moov's children for udta and copies that whole box, header included, into memory.
 * parseAtoms then walks the nested boxes in that copy and fills the public fields from the tagged
 * data boxes it meets. Every failure is swallowed, so any field not found stays null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class Mpeg4Reader
{
    private static final char[][] artTags; //ART PERF
    private static final char[][] nameTags; //NAM TITL
    private static final char[][] albumTags; //ALB ALBM
    private static final char[][] genreTags; //GEN GNRE
    private static final char[][] coverTags; //COVR
    private static final char[] moovTag;
    private static final char[] udtaTag;
    private static final char[] dataTag;
    /**
     * Type codes read from a data box decide whether its payload becomes text, a genre index or an
     * image.
     */
    private static final int[] utf8Types;
    private static final int[] intTypes;
    private static final int[] imageTypes;
    public String m_artist;
    public String m_title;
    public String m_album;
    public String[] m_genres;
    public Image m_image;
    /**
     * Scratch buffer shared by all instances, used both to copy the found box and to skip others.
     */
    private static final byte[] readBuffer;

    static
    {
        moovTag = new char[] { 'm', 'o', 'o', 'v' };
        udtaTag = new char[] { 'u', 'd', 't', 'a' };
        final char[] metaTag = { 'm', 'e', 't', 'a' }; // not used
        final char[] ilstTag = { 'i', 'l', 's', 't' }; // not used
        dataTag = new char[] { 'd', 'a', 't', 'a' };
        final String[] atoms = new String[2];
        atoms[0] = "\u00A9ART";
        atoms[1] = "perf";
        artTags = new char[][] { { '\u00A9', 'A', 'R', 'T' }, { 'p', 'e', 'r', 'f' } };
        final String[] atoms2 = new String[2];
        atoms2[0] = "\u00A9nam";
        atoms2[1] = "titl";
        nameTags = new char[][] { { '\u00A9', 'n', 'a', 'm' }, { 't', 'i', 't', 'l' } };
        final String[] atoms3 = new String[2];
        atoms3[0] = "\u00A9alb";
        atoms3[1] = "albm";
        albumTags = new char[][] { { '\u00A9', 'a', 'l', 'b' }, { 'a', 'l', 'b', 'm' } };
        final String[] atoms4 = new String[2];
        atoms4[0] = "\u00A9gen";
        atoms4[1] = "gnre";
        genreTags = new char[][] { { '\u00A9', 'g', 'e', 'n' }, { 'g', 'n', 'r', 'e' } };
        final String[] atoms5 = new String[1];
        atoms5[0] = "covr";
        coverTags = new char[][] { { 'c', 'o', 'v', 'r' } };
        utf8Types = new int[] { 1 };
        intTypes = new int[] { 21, 0 };
        imageTypes = new int[] { 13, 14 };
        readBuffer = new byte[8192];
    }

    public Mpeg4Reader(final String filePath)
    {
        m_artist = null;
        m_title = null;
        m_album = null;
        m_genres = null;
        m_image = null;
        FileConnection fconn = null;
        InputStream is = null;
        try
        {
            fconn = FileUtil.openFileConnection(filePath);
            is = fconn.openInputStream();
            // The stream is only read forward, so the path lists the parent box before the child,
            // in nesting order.
            final byte[] moovData = findAtom(is, new char[][] { Mpeg4Reader.moovTag, Mpeg4Reader.udtaTag }, 0);
            if (moovData != null)
            {
                parseAtoms(moovData, 0, moovData.length);
            }
        }
        catch (Exception ex)
        {}
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (Exception ex2)
            {}
            try
            {
                if (fconn != null)
                {
                    fconn.close();
                }
            }
            catch (Exception ex3)
            {
            }
        }

    }

    private void parseAtoms(final byte[] array, final int n, final int length)
    {
        // Walks sibling boxes in array[n, n + length), stopping 8 bytes short so a size and type
        // remain to read; children are walked by recursing at i + 8 with the box size as length,
        // which makes the end exactly the parent's last byte.
        int i = n;
        final int end = n + length - 8;
        while (i < end)
        {
            final int atomLength = readInt32(array, i);
            // A size under 8 cannot be a box, so the walk steps one 4-byte word; this passes over
            // zero words such as the version field before a meta box's children, and over the 0
            // readInt32 returns near the array end.
            if (atomLength < 8)
            {
                i += 4;
            }
            else
            {
                // A box larger than its parent's length ends the walk at this level.
                if (atomLength > length)
                {
                    break;
                }
                if (atomLength < 0)
                {
                    break;
                }
                // Tag boxes larger than a bare header are read as metadata; any other box is
                // treated as a container and walked.
                if (atomLength > 8 && (matchesAnyTag(array, i + 4, Mpeg4Reader.artTags) || matchesAnyTag(array, i + 4, Mpeg4Reader.nameTags) || matchesAnyTag(array, i + 4, Mpeg4Reader.albumTags) || matchesAnyTag(array, i + 4, Mpeg4Reader.coverTags) || matchesAnyTag(array, i + 4, Mpeg4Reader.genreTags)))
                {
                    final int len = readInt32(array, i + 8);
                    // The inner box at i + 8 must fit inside the tag box and be typed data.
                    if (len <= atomLength - 8 && matchesTag(array, i + 12, Mpeg4Reader.dataTag))
                    {
                        // The type is the low 24 bits of the word after the data header, bytes i +
                        // 17 to i + 19.
                        final int type = readUInt24(array, i + 16);
                        if (containsInt(type, Mpeg4Reader.utf8Types))
                        {
                            // The value starts at i + 24, after the 8-byte data header, the type
                            // word and another 4-byte field, so its length is the data box size
                            // less 16, e.g. a 21-byte data box holds 5 bytes of text.
                            final String val = new String(array, i + 24, len - 16);
                            if (matchesAnyTag(array, i + 4, Mpeg4Reader.artTags))
                            {
                                m_artist = val;
                            }
                            else if (matchesAnyTag(array, i + 4, Mpeg4Reader.nameTags))
                            {
                                m_title = val;
                            }
                            else if (matchesAnyTag(array, i + 4, Mpeg4Reader.albumTags))
                            {
                                m_album = val;
                            }
                            else if (matchesAnyTag(array, i + 4, Mpeg4Reader.genreTags))
                            {
                                m_genres = new String[] { val };
                            }
                        }
                        else if (containsInt(type, Mpeg4Reader.intTypes))
                        {
                            if (matchesAnyTag(array, i + 4, Mpeg4Reader.genreTags))
                            {
                                // A numeric genre is read from the second payload byte as a
                                // 1-based index into GenreTable.genres, e.g. 17 picks genres[16];
                                // 0, bytes above 0x7F (negative as a byte) or values past the
                                // table are ignored.
                                final byte gval = array[i + 25];
                                if (gval > 0 && gval <= GenreTable.genres.length)
                                {
                                    m_genres = new String[] { GenreTable.genres[gval - 1] };
                                }
                            }
                        }
                        else if (containsInt(type, Mpeg4Reader.imageTypes))
                        {
                            m_image = Image.createImage(array, i + 24, len - 16);
                        }
                    }
                }
                else
                {
                    parseAtoms(array, i + 8, atomLength);
                }
                // Advancing by the full box size reaches the next sibling whether or not the box
                // was used; a later tag of the same kind overwrites an earlier value.
                i += atomLength;
            }
        }
    }

    /**
     * Consumes boxes at the current nesting level until one's type matches searchTags[cur]; a
     * match either recurses for the next tag, reading on from just after this box's header, or,
     * for the last tag, returns the whole box. Returns null when the stream ends or a box is cut
     * short.
     */
    private static byte[] findAtom(final InputStream is, final char[][] searchTags, final int cur) throws IOException
    {
        byte[] result = null;
        final byte[] sizeBytes = new byte[4];
        final byte[] typeBytes = new byte[4];
        int bytesRead = 0;
        while ((bytesRead = is.read(sizeBytes, 0, sizeBytes.length)) >= sizeBytes.length)
        {
            final int curLength = readInt32(sizeBytes, 0);
            if (curLength < 8)
            {
                continue;
            }
            int remainingBytes = curLength;
            if ((bytesRead = is.read(typeBytes, 0, typeBytes.length)) < typeBytes.length)
            {
                result = null;
                break;
            }
            if (matchesTag(typeBytes, 0, searchTags[cur]))
            {
                if (cur == searchTags.length - 1)
                {
                    // Writes back the 8-byte header already consumed so the returned array begins
                    // with this box's size and type, which parseAtoms reads at offset 0.
                    final ByteArrayOutputStream atomData = new ByteArrayOutputStream();
                    atomData.write(sizeBytes, 0, 4);
                    atomData.write(typeBytes, 0, 4);
                    remainingBytes = curLength - 8;
                    while (remainingBytes > 0)
                    {
                        final int toRead = (remainingBytes > Mpeg4Reader.readBuffer.length) ? Mpeg4Reader.readBuffer.length : remainingBytes;
                        bytesRead = is.read(Mpeg4Reader.readBuffer, 0, toRead);
                        if (bytesRead <= 0)
                        {
                            break;
                        }
                        atomData.write(Mpeg4Reader.readBuffer, 0, bytesRead);
                        remainingBytes -= bytesRead;
                    }
                    if (remainingBytes > 0)
                    {
                        result = null;
                        break;
                    }
                    result = atomData.toByteArray();
                    break;
                }
                else
                {
                    result = findAtom(is, searchTags, cur + 1);
                    break;
                }
            }
            else
            {
                // A box that does not match is skipped by reading past its payload.
                final int toRead = curLength - 8;
                bytesRead = readFully(Mpeg4Reader.readBuffer, is, toRead);
                if (bytesRead != toRead)
                {
                    result = null;
                    break;
                }
                continue;
            }
        }
        return result;
    }

    private static int readInt32(final byte[] array, final int n)
    {
        // Big-endian read; returns 0 when fewer than 4 bytes remain, which callers treat like an
        // undersized box.
        if (n + 4 <= array.length)
        {
            return ((0xFF & array[n]) << 24) | ((0xFF & array[n + 1]) << 16) | ((0xFF & array[n + 2]) << 8) | (0xFF & array[n + 3]);
        }
        return 0;
    }

    private static int readUInt24(final byte[] array, final int n)
    {
        // Skips byte n and combines bytes n + 1 to n + 3 big-endian; returns 0 unless all lie
        // within the array.
        if (n + 3 < array.length)
        {
            return ((0xFF & array[n + 1]) << 16) | ((0xFF & array[n + 2]) << 8) | (0xFF & array[n + 3]);
        }
        return 0;
    }

    private static boolean matchesAnyTag(final byte[] array, final int index, final char[][] anyTag)
    {
        for (int i = 0; i < anyTag.length; ++i)
        {
            if (matchesTag(array, index, anyTag[i]))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesTag(final byte[] array, final int n, final char[] tag)
    {
        for (int i = 0; i < tag.length; ++i)
        {
            // Each char is cut to its low byte before comparing, so chars above 0x7F, such as the
            // first char of the four-character tags, match by their low 8 bits.
            if (array[n + i] != (byte)tag[i])
            {
                return false;
            }
        }
        return true;
    }

    private static boolean containsInt(final int value, final int[] anyInt)
    {
        for (int i = 0; i < anyInt.length; ++i)
        {
            if (value == anyInt[i])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads and discards up to n bytes in chunks of at most buffer.length and returns how many
     * were consumed; a smaller count means the stream ended early.
     */
    private static int readFully(final byte[] buffer, final InputStream inputStream, final int n) throws IOException
    {
        int remainingBytes = n;
        while (remainingBytes > 0)
        {
            final int toRead = (remainingBytes > buffer.length) ? buffer.length : remainingBytes;
            final int bytesRead = inputStream.read(buffer, 0, toRead);
            if (bytesRead <= 0)
            {
                return n - remainingBytes;
            }
            remainingBytes -= bytesRead;
        }
        return n;
    }
}
