/*
 * Reads one record from the pooled buffer at the given index: a base time and a body length, then
 * skips the body, keeping only its start position in dataOffset. counter grows by 8 plus the
 * length, and instanceCount grows by one for each record built.
 */
package unnamed;

import java.io.IOException;

public final class CounterRecord extends BaseTimedWidget {
    public int dataOffset;
    public int length;
    public static int instanceCount = 0;
    public int index = 0;

    public CounterRecord(int bufferIndex) throws IOException {
        super(3, bufferIndex);
        index = bufferIndex;
        readBody(bufferIndex);
        instanceCount++;
    }

    // Read the header and skip over the data body
    private void readBody(int bufferIndex) throws IOException {
        baseTime = BufferPool.readInt(bufferIndex);
        counter += 4;

        length = BufferPool.readInt(bufferIndex);
        counter += 4;
        try {
            // lock and get offset
            BufferPool.lock(bufferIndex);
            // The position just after the length field is where the body starts; moving it forward
            // by length makes the next read begin at the following record.
            dataOffset = BufferPool.getBuffer(bufferIndex).pos;
            // increment offset
            BufferPool.getBuffer(bufferIndex).pos += length;
        } catch(Exception e) {}
        counter += length;
    }
}
