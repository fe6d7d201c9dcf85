package unnamed;

import java.io.IOException;

public final class LengthPrefixedChunk extends BaseTimedWidget {
    public LengthPrefixedChunk(int bufferIndex) throws IOException {
        super(0, bufferIndex);
        counter = BufferPool.readInt(bufferIndex);
        offset += 4;

        // Skip the body, only its length is read
        int bodyLength = BufferPool.readInt(bufferIndex);
        offset += 4;
        try {
            BufferPool.getBuffer(bufferIndex).offset += bodyLength;
        } catch(Exception e) {}
        offset += bodyLength;
    }
}
