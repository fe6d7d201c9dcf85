package unnamed;

import java.io.IOException;

/**
 * block with an id and a sized body that is skipped over
 */
public final class SizedBlock extends RequestMessage {
    public SizedBlock(int bufferId) throws IOException {
        super (0, bufferId);
        blockId = PooledBuffer.readInt(bufferId);
        bodyOffset += 4;
        int size = PooledBuffer.readInt(bufferId);
        bodyOffset += 4;
        // skip the body; failures are ignored
        try {
            PooledBuffer p = PooledBuffer.getBuffer(bufferId);
            p.bodyOffset += size;
        } catch (Exception e) {}

        bodyOffset += size;
    }
}
