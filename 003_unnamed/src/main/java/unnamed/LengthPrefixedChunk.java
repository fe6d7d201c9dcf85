/*
 * Consumes a record from the pooled buffer without keeping its body. It reads a base time and a
 * length, moves the buffer position past that many bytes, and adds 8 plus the length to counter.
 */
package unnamed;

import java.io.IOException;

public final class LengthPrefixedChunk extends BaseTimedWidget {
    public LengthPrefixedChunk(int bufferIndex) throws IOException {
        super(0, bufferIndex);
        baseTime = BufferPool.readInt(bufferIndex);
        counter += 4;

        // Skip the body, only its length is read
        int bodyLength = BufferPool.readInt(bufferIndex);
        counter += 4;
        try {
            BufferPool.getBuffer(bufferIndex).pos += bodyLength;
        } catch(Exception e) {}
        counter += bodyLength;
    }
}
