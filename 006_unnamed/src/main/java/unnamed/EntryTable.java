/*
 * Reads a text block: after the base header it reads a start time and a byte length, then that
 * many bytes, and turns each line with a non-empty id before a pipe into a MetaEntry in entries.
 * size grows by 4 for each int read here, plus the body length.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * block whose body is a list of "id|value" lines
 */
public final class EntryTable extends Box {
    public Vector entries;
    public int dataLength;
    public EntryTable(int bufferId) throws IOException {
        super (2, bufferId);
        startTime = PooledBuffer.readInt(bufferId);
        size += 4;
        dataLength = PooledBuffer.readInt(bufferId);
        size += 4;
        // A negative length is rejected before any array is allocated.
        if (dataLength < 0) {
            throw new IOException("invalid entry table length: " + dataLength);
        }
        byte[] data;

        try {
            PooledBuffer p = PooledBuffer.getBuffer(bufferId);
        } catch (Exception e) {}
        data = new byte[dataLength];
        PooledBuffer.readBytes(bufferId, data, 0, dataLength);
        size += dataLength;
        parseEntries(data);
    }

    private void parseEntries(byte[] data) {
        // Bytes are decoded with the platform default charset.
        String value = new String(data); int i = 0,
         nextI = 0, EOL, index;
        String id, c;
        entries = new Vector();



        /* each line holds an identifier, a pipe and a value */
        while (i < value.length()) {
            index = value.indexOf('|', i);            /* locate separator */
            EOL = value.indexOf('\n', i);            /* locate line end */
            c = null; id = null;
            if (EOL == -1) EOL = value.length();
            nextI = EOL + 1;

            /* separate pipe */
            if (index == -1 || index == i || index > EOL) { i = nextI; continue; }
            int secondIndex = index + 1;
            if ((index + 1) >= (EOL)) secondIndex = EOL;
            int separatorPosition = index;

            try {
                id = value.substring(i, separatorPosition);
                // A carriage return before the newline stays in the value, and a pipe that ends
                // the line gives an empty value.
                c = value.substring(secondIndex, EOL);

                entries.addElement(new MetaEntry(id, c));
            } catch (IndexOutOfBoundsException e) {}
            i = nextI;
        }
    }
}
