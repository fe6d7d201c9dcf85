package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class PairTableRecord extends BaseTimedWidget {

    public Vector entries;
    public int length;

    // Read and parse the pairs
    public PairTableRecord(int index) throws IOException {
        super(2, index);
        baseTime = BufferPool.readInt(index);
        counter += 4;

        // Now read the length
        this.length = BufferPool.readInt(index);
        counter += 4;

        // Fetch the buffer
        try {
            BufferPool.getBuffer(index);
        } catch(Exception e) {}

        // Read the rest of the record into a string
        byte[] bytes = new byte[this.length];
        BufferPool.readBytes(index, bytes, 0, this.length);
        counter += this.length;
        parseEntries(bytes);
    }

    private void parseEntries(byte[] dataBytes) {
        String record = new String(dataBytes);
        int offset = 0;

        entries = new Vector();

        // Find the name-value pairs
        while(offset < record.length()) {
            int foundOffset = record.indexOf('|', offset);
            int endOffset = record.indexOf('\n', foundOffset == -1 ? offset : foundOffset);
            int nameStart = offset;
            // Record end is at end of line or length of record
            if(endOffset == -1)
                endOffset = record.length();
            // check for empty value pair
            if((foundOffset == -1) || (foundOffset == offset)) {
                // jump to next end pair
                offset = endOffset + 1;
                continue;
            }
            // calculate value offset
            int valueOffset = foundOffset + 1;
            if(valueOffset > endOffset) valueOffset = endOffset;
            // store the name value pair
            try {
                String name = record.substring(nameStart, foundOffset);
                String value = record.substring(valueOffset, endOffset);

                PairEntry entry = new PairEntry(name, value);
                entries.addElement(entry);
            } catch(IndexOutOfBoundsException e) { } // catch invalid strings
            offset = endOffset+1 ;
        }
    }
}
