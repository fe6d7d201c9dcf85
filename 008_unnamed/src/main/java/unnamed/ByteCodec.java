package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Text form (Base64) of the encrypted identifiers sent in URLs and headers. */
public final class ByteCodec {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(final byte[] b) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i += 3) {
            final int n = ((b[i] & 0xFF) << 16) | ((i + 1 < b.length ? b[i + 1] & 0xFF : 0) << 8) | (i + 2 < b.length ? b[i + 2] & 0xFF : 0);
            sb.append(ALPHABET.charAt((n >> 18) & 63)).append(ALPHABET.charAt((n >> 12) & 63));
            sb.append(i + 1 < b.length ? ALPHABET.charAt((n >> 6) & 63) : '=');
            sb.append(i + 2 < b.length ? ALPHABET.charAt(n & 63) : '=');
        }
        return sb.toString();
    }

    public static byte[] decode(final String s) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 0, bits = 0;
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c == '=') {
                break;
            }
            final int v = ALPHABET.indexOf(c);
            if (v < 0) {
                throw new IOException("ByteCodec.decode bad character " + c);
            }
            n = (n << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((n >> bits) & 0xFF);
            }
        }
        return out.toByteArray();
    }
}
