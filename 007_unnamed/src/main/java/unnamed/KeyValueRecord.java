/*
 * Reads one block from a pooled buffer: a timestamp int, a byte length, then that many bytes of
 * text, which are split into KeyValue entries, one per line.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class KeyValueRecord extends BaseBlock {
    public Vector entries;
    public int length;

    public KeyValueRecord(int chunkId) throws IOException {
        super(2, chunkId);
        this.timestamp = BufferPool.readInt(chunkId);
        // bytesRead grows by 4 + 4 + length: the two header ints plus the payload.
        bytesRead += 4;

        length = BufferPool.readInt(chunkId);
        bytesRead += 4;

        try {
            BufferPool.getBuffer(chunkId);
        } catch(Exception e) {
            // Ignore exception 
        }

        byte[] data = new byte[length];
        BufferPool.readBytes(chunkId, data, 0, length);
        bytesRead += length;

        parseEntries(data);
    }

    private void parseEntries(byte[] raw) {
        // The bytes are decoded with the platform default charset.
        String src = new String(raw);
        int pos = 0;

        this.entries = new Vector();
        while(pos < src.length()) {
            int pipePos = src.indexOf('|', pos);
            int lineEnd = src.indexOf(10, pos);
            int lineStart = pos;
            int lineEndPos = lineEnd == -1 ? src.length() : lineEnd;

            // A line yields an entry only when a '|' lies inside it and not at its start. The key
            // ends at the first '|', and the value runs to the line end, further pipes included.
            // Example: "a|b|c\nd\n|e" gives a single entry, a -> b|c.
            if(pipePos != -1 && pipePos != pos && pipePos < lineEndPos) {
                int valueStart = pipePos + 1 <= lineEndPos ? pipePos + 1 : lineEndPos;
                int valueEnd = lineEndPos;
                int keyEnd = pipePos;

                try {
                    String key = src.substring(lineStart, keyEnd);
                    String value = src.substring(valueStart, valueEnd);
                    this.entries.addElement(new KeyValue(key, value));
                } catch(IndexOutOfBoundsException e) {
                    // Ignore bad pair
                }
            }

            // Steps past the newline; a last line without one sets pos beyond the string and ends
            // the loop.
            pos = lineEndPos + 1;
        }
    }
}
