/*
 * Tokenizes a byte stream of XML into trimmed text strings, XmlComment, XmlProcessingInstruction,
 * XmlTag and ClosingTag objects, pulled one at a time through peekToken and nextToken. Characters
 * come from a 200-byte buffer that allows one character of push-back, which the parser uses to
 * hand a delimiter back to the next read. A single cached token gives one token of look-ahead. One
 * StringBuffer and two Vectors are shared by peekToken, readName and readAttributes, so each
 * finishes with their contents before another runs.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// Reads XML tokens from a stream.
// The constructor checks the <?xml ...?> declaration and stops at the top element.
// Character data only decodes the predefined entities like &lt;


public final class XmlInputStream {

    /**
     * The order matches the string "<>&'\"" used in escapeXml and peekToken, so one index maps a
     * character to its entity and back.
     */
    private static final String[] ENTITIES = { "&lt;","&gt;","&amp;","&apos;","&quot;" };

    private final InputStream input;
    /**
     * Holds at most one token read ahead by peekToken; nextToken clears it.
     */
    private Object peeked = null;

    private final StringBuffer buffer = new StringBuffer();
    private final Vector attrNames = new Vector();
    private final Vector attrValues = new Vector();

    /** Creates a new instance of XmlInputStream */
    public XmlInputStream(final InputStream input) throws IOException {
        this.input = input;

        char ch;
        // Only the first character is checked; it is pushed back so the first peekToken still sees
        // it.
        if ((ch = readChar()) != '<') {
            throw new IOException("XmlInputStream constructor expected '<' as first character");
        }
        unreadChar(ch);

        Object o;
        // The loop ends with the top-level tag cached in peeked and not consumed, so the caller's
        // first nextToken returns it.
        while (!((o = peekToken()) instanceof XmlTag)) {
            if (o instanceof XmlProcessingInstruction) {
                XmlProcessingInstruction pi;
                if ((pi = (XmlProcessingInstruction) nextToken()).name.equals("xml") &&
                    (!pi.attributes.getValue("version").equals("1.0") ||
                     !pi.attributes.getValue("encoding").equals("UTF-8")))
                {
                    throw new IOException("XmlInputStream constructor" +
                            " expected <?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                }
            } else {
                nextToken(); // ignoring these types
            }
        }
    }

    public static String escapeXml(final String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Fast path: a string with none of the five special characters is returned as is,
            // without building a copy or running the control-character check.
            if ("<>&'\"".indexOf(s.charAt(i)) != -1) {
                final StringBuffer buffer = new StringBuffer();

                for (int j = 0; j < s.length(); j++) {
                    final char c;
                    // Control characters other than tab, newline and carriage return throw here.
                    // Example: "a<b" becomes "a&lt;b".
                    if ((c = s.charAt(j)) < ' ' && "\t\n\r".indexOf(c) == -1) {
                        throw new IOException("XmlInputStream.escapeXmlToken illegal XML character");
                    }

                    final int indexOf;
                    if ((indexOf = "<>&'\"".indexOf(c)) == -1) {
                        buffer.append(c);
                    } else {
                        buffer.append(ENTITIES[indexOf]);
                    }
                }

                return buffer.toString();
            }
        }

        return s;
    }

    private Object peekToken() throws IOException {
        if (peeked != null) return peeked;

        char c;
        buffer.setLength(0);
        // Everything up to the next '<' is text; reaching end of stream here throws EOFException
        // from readChar.
        while ((c = readChar()) != '<') {
            buffer.append(c);
        }

        // right trim
        int length = buffer.length();
        // Walks back from the end; at the first non-whitespace character the buffer is cut just
        // after it, and if every character is whitespace the length reaches -1 and the buffer is
        // emptied.
        while (--length >= 0) {
            if (" \t\n\r".indexOf(buffer.charAt(length)) == -1) {
                buffer.setLength(length+1);
                break;
            }
        }
        if (length < 0) {
            buffer.setLength(0);
        }

        // left trim
        if (buffer.length() > 0) {
            for (int i = 0; i < buffer.length(); i++) {
                if (" \t\n\r".indexOf(buffer.charAt(i)) == -1) {
                    buffer.delete(0,i);
                    break;
                }
            }
        }

        // entity decode
        int i;
        length = buffer.length();
        // Scans backwards, so a character produced by decoding sits past the scan position and is
        // never decoded again: "&amp;lt;" yields the text "&lt;", not "<".
        while (--length >= 0) {
            if (buffer.charAt(length) == '&') {
                for (i = 0; i < ENTITIES.length; i++) {
                    if (length + ENTITIES[i].length() <= buffer.length()) {
                        boolean match = true;
                        for (int j = 0; j < ENTITIES[i].length(); j++) {
                            if (buffer.charAt(length+j) != ENTITIES[i].charAt(j)) {
                                match = false;
                                break;
                            }
                        }

                        if (match) {
                            // Example "a&lt;b": '&' is at 1, delete(1, 4) removes "&lt" giving
                            // "a;b", and setCharAt(1, '<') turns the leftover ';' into '<', giving
                            // "a<b".
                            buffer.delete(length, length + ENTITIES[i].length() - 1);
                            buffer.setCharAt(length, "<>&'\"".charAt(i));
                            break;
                        }
                    }
                }
            }
        }

        // Trimmed text is returned as a String token ahead of the tag, and the '<' just read is
        // pushed back so the next peek starts at the tag. Whitespace-only text yields no token.
        if (buffer.length() > 0) { // this is text
            unreadChar(c);
            peeked = buffer.toString();
        }

        else if ((c = readChar()) == '!') { // comments
            if ((c = readChar()) == '-') {
                if ('-' != readChar()) {
                    throw new IOException("XmlInputStream.peekToken illegal XmlComment");
                }

                // Collects the comment body until the buffer ends with "-->", which is then cut
                // off.
                do {
                    final char ch = readChar();
                    buffer.append(ch);
                } while ((length = buffer.length()) <= 3 ||
                          buffer.charAt(length-3) != '-' ||
                          buffer.charAt(length-2) != '-' ||
                          buffer.charAt(length-1) != '>');

                buffer.setLength(length - 3);
                peeked = new XmlComment(buffer.toString());
            } else {
                // The character after '!' is pushed back so it is compared with 'D'; anything but
                // DOCTYPE is rejected, and the rest up to the first '>' is skipped.
                unreadChar(c);
                char ch = 0;
                // only <!DOCTYPE ...> is accepted here
                // consume characters until the GT goes by
                for (i = 0; i < "DOCTYPE".length(); i++) {
                    if ("DOCTYPE".charAt(i) != readChar()) {
                        throw new IOException("XmlInputStream.peekToken illegal XmlComment");
                    }
                }
                while ((ch = readChar()) != '>') {}
                peeked = new XmlComment("DOCTYPE");
            }
        } else if (c == '?') {
            final String name = readName();
            final XmlAttributes attributes = readAttributes();
            if (readChar() != '?' || '>' != readChar()) {
                throw new IOException("XmlInputStream.peekToken illegal XmlQuestion");
            }
            peeked = new XmlProcessingInstruction(name, attributes);
        } else if (c == '/') {
            final String name = readName();
            if (readChar() != '>') {
                throw new IOException("XmlInputStream.peekToken illegal XmlTagClose");
            }
            peeked = new ClosingTag(name);
        } else {
            unreadChar(c);
            final String name = readName();
            final XmlAttributes attributes = readAttributes();
            boolean selfClosing = false;
            // A '/' right after the attributes marks a self-closing tag such as <a x="1"/>; '>'
            // must come next.
            if ((c = readChar()) == '/') {
                selfClosing = true;
                c = readChar();
            }
            if (c != '>') {
                throw new IOException("XmlInputStream.peekToken illegal XmlTagOpen");
            }
            peeked = new XmlTag(name, attributes, selfClosing);
        }

        return peeked;
    }

    public final Object nextToken() throws IOException {
        peekToken();
        final Object token = peeked;
        peeked = null;
        return token;
    }

    /**
     * Reads child elements whose names must appear in the given order; values[i] gets each
     * element's text, or null when it is empty or self-closing. Reading stops at the first
     * ClosingTag peeked, leaving it cached and the later slots null. Example: names {"a","b"} on
     * "<a>x</a></p>" give {"x", null} with </p> still cached.
     */
    public final String[] readElements(final String[] names) throws IOException {
        final String[] values = new String[names.length];
        for (int i = 0; i < values.length; i++) {
            final Object o;
            if (peekToken() instanceof ClosingTag) {
                break;
            }
            final XmlTag tag;
            if ((tag = (XmlTag) nextToken()).tagName.equals(names[i]) == false) {
                throw new IOException("XmlInputStream.readElements illegal XmlOpenTag name = " + tag.tagName);
            }

            if (!tag.selfClosing) {
                final ClosingTag closeTag;
                // An element holds either nothing, so the close tag comes at once, or one text
                // token followed by the close tag; o records which case applies for the value
                // below. Any other token here makes the cast throw ClassCastException.
                if ((o = nextToken()) instanceof ClosingTag) {
                    closeTag = (ClosingTag) o;
                } else {
                    closeTag = (ClosingTag) nextToken();
                }
                if (closeTag.name.equals(names[i]) == false) {
                    throw new IOException("XmlInputStream.readElements" +
                            " illegal XmlCloseTag name = " + closeTag.name);
                }
                values[i] = (o instanceof String) ? (String) o : null;
            }
        }
        return values;
    }

    private final byte[] readBuffer = new byte[200];
    private int readPos = 0, readLen = 0;

    private char readChar() throws IOException {
        if (readPos >= readLen) {
            if ((readLen = input.read(readBuffer)) == -1) {
                throw new EOFException("XmlInputStream.read_char saw premature EOF");
            }

            readPos = 0;
        }
        // Each byte is widened to a char from 0 to 255 with no charset decoding, so a multi-byte
        // UTF-8 character arrives as several chars.
        return (char) (0xff & readBuffer[readPos++]);
    }

    private void unreadChar(final char c) throws IOException {
        // Writes the character back over the previous slot; this needs readPos above zero, so one
        // step back is always possible right after a read.
        if (readPos > 0) {
            readBuffer[--readPos] = (byte) c;
        } else {
            throw new IOException("XmlInputStream.unread_char can only back up once");
        }
    }
    private String readName() throws IOException {
        buffer.setLength(0);
        char c;
        // Stops at the first non-name character and pushes it back for the caller; the name is
        // empty if the very first character is not a name character.
        while (CharClass.isNameChar(c = readChar()) || c == '_') {
            buffer.append(c);
        }
        unreadChar(c);
        return buffer.toString();
    }

    private XmlAttributes readAttributes() throws IOException {
        attrNames.removeAllElements();
        attrValues.removeAllElements();

        char c, cc;

        processName:
        while (true) {
            c = readChar();
            while (true) {
                // Whitespace restarts the outer loop with a fresh character, so any run of spaces,
                // tabs or line breaks between attributes is skipped.
                if (" \t\n\r".indexOf(c) == -1) {
                    break;
                }
                continue processName; // restart entire name processing
            }

            // now c is not a space. could be a keyname-start-character
            unreadChar(c);
            // A character that cannot start a name ends the attribute list and is pushed back for
            // the caller, such as '>', '/' or '?'.
            if (CharClass.isNameStart(cc = readChar()) || cc == '_') {
                // valid name start
                buffer.setLength(0);
                do {
                    buffer.append(cc);
                } while (CharClass.isNameChar(cc = readChar()) || cc == '_');

                final String attrName = buffer.toString();
                // '=' must follow the name directly, and a single or double quote must follow it,
                // so whitespace around '=' is rejected.
                if (cc != '=') {
                    throw new IOException("XmlInputStream.read_attributes" +
                            ": attribute has bad form:" + attrName);
                }
                if ((cc = readChar()) != '"' && cc != '\'') {
                    throw new IOException("XmlInputStream.read_attributes" +
                            ": attribute has bad form:" + attrName);
                }

                buffer.setLength(0);
                // The value runs to the next matching quote and is stored without entity decoding,
                // so x='a"b' gives a"b.
                while ((c = readChar()) != cc) {
                    buffer.append(c);
                }

                attrNames.addElement(attrName); // remember in lists
                attrValues.addElement(buffer.toString());
            } else {
                unreadChar(cc);
                break;
            }
        }


        final String[] names = new String[attrNames.size()]; // pack for fewer mem copies
        attrNames.copyInto(names);
        attrNames.removeAllElements(); // loosen up for gc

        final String[] values = new String[attrValues.size()];
        attrValues.copyInto(values);
        attrValues.removeAllElements(); // loosen up for gc

        return new XmlAttributes(names, values);
    }
}
