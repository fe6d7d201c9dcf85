package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The ID3v2 tag at the start of a song file: title, artist, album, genres, length, cover art and
 * other text frames (the store's KTID). It reads exactly the tag and keeps its bytes, so write()
 * gives back the same bytes. A file without a tag throws.
 */
public final class GenreTable {
    /** ID3v1 genre names; a genre number n is genres[n] (MP4 gnre values are n + 1). */
    public static final String[] genres = { "Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge",
        "Hip-Hop", "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae", "Rock", "Techno",
        "Industrial", "Alternative", "Ska", "Death Metal", "Pranks", "Soundtrack", "Euro-Techno", "Ambient",
        "Trip-Hop", "Vocal", "Jazz+Funk", "Fusion", "Trance", "Classical", "Instrumental", "Acid", "House", "Game",
        "Sound Clip", "Gospel", "Noise", "AlternRock", "Bass", "Soul", "Punk", "Space", "Meditative",
        "Instrumental Pop", "Instrumental Rock", "Ethnic", "Gothic", "Darkwave", "Techno-Industrial", "Electronic",
        "Pop-Folk", "Eurodance", "Dream", "Southern Rock", "Comedy", "Cult", "Gangsta", "Top 40", "Christian Rap",
        "Pop/Funk", "Jungle", "Native American", "Cabaret", "New Wave", "Psychadelic", "Rave", "Showtunes",
        "Trailer", "Lo-Fi", "Tribal", "Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll",
        "Hard Rock" };

    private final byte[] raw;
    private final Vector ids = new Vector();
    private final Vector bodies = new Vector();

    public GenreTable(final InputStream in) throws IOException {
        final byte[] header = new byte[10];
        readFully(in, header, 0, 10);
        if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            throw new IOException("GenreTable no ID3v2 tag");
        }
        final int size = ((header[6] & 0x7F) << 21) | ((header[7] & 0x7F) << 14) | ((header[8] & 0x7F) << 7) | (header[9] & 0x7F);
        raw = new byte[10 + size];
        System.arraycopy(header, 0, raw, 0, 10);
        readFully(in, raw, 10, size);
        final int version = header[3];
        final boolean unsync = (header[5] & 0x80) != 0;
        final int idLen = version == 2 ? 3 : 4;
        int p = 10;
        if ((header[5] & 0x40) != 0 && version >= 3) {
            // skip the extended header
            p += version == 4 ? synchsafe(raw, p) : 4 + int32(raw, p);
        }
        while (p + idLen * 2 <= raw.length && raw[p] != 0) {
            final String id = new String(raw, p, idLen);
            final int len = version == 2 ? ((raw[p + 3] & 0xFF) << 16) | ((raw[p + 4] & 0xFF) << 8) | (raw[p + 5] & 0xFF)
                    : version == 4 ? synchsafe(raw, p + 4) : int32(raw, p + 4);
            p += version == 2 ? 6 : 10;
            if (len < 0 || p + len > raw.length) {
                break;
            }
            byte[] body = new byte[len];
            System.arraycopy(raw, p, body, 0, len);
            if (unsync) {
                body = resync(body);
            }
            ids.addElement(id);
            bodies.addElement(body);
            p += len;
        }
    }

    private static void readFully(final InputStream in, final byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            final int n = in.read(b, off, len);
            if (n < 0) {
                throw new IOException("GenreTable premature EOF");
            }
            off += n;
            len -= n;
        }
    }

    private static int synchsafe(final byte[] b, final int p) {
        return ((b[p] & 0x7F) << 21) | ((b[p + 1] & 0x7F) << 14) | ((b[p + 2] & 0x7F) << 7) | (b[p + 3] & 0x7F);
    }

    private static int int32(final byte[] b, final int p) {
        return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    private static byte[] resync(final byte[] b) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream(b.length);
        for (int i = 0; i < b.length; i++) {
            out.write(b[i]);
            if (b[i] == (byte) 0xFF && i + 1 < b.length && b[i + 1] == 0) {
                i++;
            }
        }
        return out.toByteArray();
    }

    private byte[] frame(final String id) {
        for (int i = 0; i < ids.size(); i++) {
            final String fid = (String) ids.elementAt(i);
            if (fid.equals(id) || (id.length() == 4 && fid.length() == 3 && fid.equals(v22(id)))) {
                return (byte[]) bodies.elementAt(i);
            }
        }
        return null;
    }

    /** The ID3v2.2 name of a frame. */
    private static String v22(final String id) {
        final String[] map = { "TIT2", "TT2", "TPE1", "TP1", "TALB", "TAL", "TCON", "TCO", "TLEN", "TLE", "APIC", "PIC" };
        for (int i = 0; i < map.length; i += 2) {
            if (map[i].equals(id)) {
                return map[i + 1];
            }
        }
        return id;
    }

    /** Decodes the text of a text frame (encoding byte, then the text). */
    private static String decode(final byte[] b, final int off, final int end) {
        if (off >= end) {
            return "";
        }
        try {
            final int enc = b[off];
            String s;
            if (enc == 1 || enc == 2) {
                final StringBuffer sb = new StringBuffer();
                int p = off + 1;
                boolean little = false;
                if (enc == 1 && p + 1 < end && (b[p] & 0xFF) == 0xFF && (b[p + 1] & 0xFF) == 0xFE) {
                    little = true;
                    p += 2;
                } else if (enc == 1 && p + 1 < end && (b[p] & 0xFF) == 0xFE) {
                    p += 2;
                }
                for (; p + 1 < end; p += 2) {
                    final int c = little ? (b[p] & 0xFF) | ((b[p + 1] & 0xFF) << 8) : ((b[p] & 0xFF) << 8) | (b[p + 1] & 0xFF);
                    if (c == 0) {
                        break;
                    }
                    sb.append((char) c);
                }
                s = sb.toString();
            } else {
                int e = off + 1;
                while (e < end && b[e] != 0) {
                    e++;
                }
                s = enc == 3 ? new String(b, off + 1, e - off - 1, "UTF-8") : new String(b, off + 1, e - off - 1, "ISO-8859-1");
            }
            return s;
        } catch (final Exception e) {
            return "";
        }
    }

    private String text(final String id, final String def) {
        final byte[] b = frame(id);
        if (b == null) {
            return def;
        }
        final String s = decode(b, 0, b.length);
        return s.length() > 0 ? s : def;
    }

    public final String getTitle(final String def) {
        return text("TIT2", def);
    }

    public final String getArtist(final String def) {
        return text("TPE1", def);
    }

    public final String getAlbum(final String def) {
        return text("TALB", def);
    }

    /** The genres: "(17)Rock", "(17)", "17" and "Rock" forms. */
    public final String[] getGenres(final String[] def) {
        final byte[] b = frame("TCON");
        if (b == null) {
            return def;
        }
        final Vector v = new Vector();
        String s = decode(b, 0, b.length);
        while (s.startsWith("(") && s.indexOf(')') > 0) {
            addGenre(v, s.substring(1, s.indexOf(')')));
            s = s.substring(s.indexOf(')') + 1);
        }
        addGenre(v, s);
        if (v.size() == 0) {
            return def;
        }
        final String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    private static void addGenre(final Vector v, final String g) {
        final String name = genreName(g.trim());
        if (name.length() > 0 && !v.contains(name)) {
            v.addElement(name);
        }
    }

    private static String genreName(final String g) {
        try {
            final int n = Integer.parseInt(g);
            return n >= 0 && n < genres.length ? genres[n] : g;
        } catch (final NumberFormatException e) {
            return g.equals("RX") ? "Remix" : g.equals("CR") ? "Cover" : g;
        }
    }

    /** The length in seconds (TLEN holds milliseconds), 0 when unknown. */
    public final int getDuration() {
        try {
            return Integer.parseInt(text("TLEN", "0").trim()) / 1000;
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    /** The attached picture (APIC), or def. */
    public final Image getArtwork(final Image def) {
        final byte[] b = frame("APIC");
        if (b == null || b.length < 4) {
            return def;
        }
        try {
            final int enc = b[0];
            int p = 1;
            if (ids.contains("PIC")) {
                p += 3; // image format
            } else {
                while (p < b.length && b[p] != 0) {
                    p++; // MIME type
                }
                p++;
            }
            p++; // picture type
            // description, NUL terminated (two NULs in UTF-16)
            if (enc == 1 || enc == 2) {
                while (p + 1 < b.length && (b[p] != 0 || b[p + 1] != 0)) {
                    p += 2;
                }
                p += 2;
            } else {
                while (p < b.length && b[p] != 0) {
                    p++;
                }
                p++;
            }
            return Image.createImage(b, p, b.length - p);
        } catch (final Exception e) {
            return def;
        }
    }

    /** A text frame by name (for example "KTID"), or a TXXX frame with that description, or def. */
    public final String getValue(final String key, final String def) {
        final byte[] b = frame(key);
        if (b != null) {
            final String s = decode(b, 0, b.length);
            return s.length() > 0 ? s : def;
        }
        for (int i = 0; i < ids.size(); i++) {
            if (ids.elementAt(i).equals("TXXX")) {
                final byte[] t = (byte[]) bodies.elementAt(i);
                final String desc = decode(t, 0, t.length);
                if (desc.equals(key)) {
                    int p = 1;
                    while (p < t.length && t[p] != 0) {
                        p++;
                    }
                    final byte[] rest = new byte[t.length - p];
                    rest[0] = t[0];
                    System.arraycopy(t, p + 1, rest, 1, t.length - p - 1);
                    return decode(rest, 0, rest.length);
                }
            }
        }
        return def;
    }

    /** Writes back exactly the bytes the tag was read from. */
    public final void write(final OutputStream out) throws IOException {
        out.write(raw);
    }
}
