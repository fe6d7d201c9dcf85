/*
 * Reads text lines from a byte stream, decoding one- to three-byte UTF-8 sequences by hand, and
 * lets a caller look at the next line before consuming it. A tab or a newline ends a line, and
 * lastWasLf reports which of the two ended the last one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LineReader
{
    private final InputStream input;
    private String peekedLine;
    private final StringBuffer lineBuf;
    private char lastTerminator;

    public LineReader(final InputStream input) throws Exception
    {
        this.lineBuf = new StringBuffer();
        this.input = input;
        this.peekedLine = null;
    }

    public final String peekLine() throws IOException
    {
        if (this.peekedLine != null)
        {
            return this.peekedLine;
        }

        this.lineBuf.setLength(0);
        int curChar;
        while ((curChar = input.read()) != -1)
        {
            // Two-byte sequence, e.g. 0xC3 0xA9 gives (0x03 << 6) + 0x29 = 0xE9.
            if ((curChar & 0xE0) == 0xC0)
            {
                final int b2 = input.read();
                if (b2 == -1)
                {
                    break;
                }
                curChar = ((curChar & 0x1F) << 6) + (b2 & 0x3F);
            }
            else if ((curChar & 0xF0) == 0xE0)
            {
                final int b2 = input.read();
                final int b3 = input.read();
                if (b3 == -1)
                {
                    break;
                }
                curChar = ((curChar & 0x0F) << 12) + ((b2 & 0x3F) << 6) + (b3 & 0x3F);
            }

            // Carriage returns are dropped, so CRLF input yields the same lines as LF.
            if (curChar == '\r')
                continue;

            if (curChar == '\t' || curChar == '\n')
            {
                lastTerminator = (char) curChar;
                break;
            }

            this.lineBuf.append((char) curChar);
        }

        // The line is kept until readLine consumes it; at end of input it is an empty string
        // rather than null.
        this.peekedLine = this.lineBuf.toString();
        return this.peekedLine;
    }

    public final String readLine() throws IOException
    {
        this.peekLine();
        final String line = this.peekedLine;
        this.peekedLine = null;
        return line;
    }

    public final boolean lastWasLf()
    {
        if (this.lastTerminator == '\n')
        {
            return true;
        }
        return false;
    }
}
