package unnamed;

import java.io.IOException;

/**
 * block with an id and a sized body that is skipped over
 */
public final class SizedBlock extends Box {
    public SizedBlock(int bufferId) throws IOException {
        super (0, bufferId);
        startTime = PooledBuffer.readInt(bufferId);
        size += 4;
        int size = PooledBuffer.readInt(bufferId);
        this.size += 4;
        // skip the body; failures are ignored
        try {
            PooledBuffer p = PooledBuffer.getBuffer(bufferId);
            p.readPosition += size;
        } catch (Exception e) {}

        this.size += size;
    }
}
