package unnamed;

import java.io.IOException;

/**
* block whose body stays in the locked buffer and is only referenced by offset
*/
public final class LinkedBlock extends RequestMessage {
    public int startOffset, size, position = 0;
    public static int instanceCount = 0;
    public LinkedBlock(int bufferId) throws IOException {
        super (3, bufferId);
        position = bufferId;
        readBody(bufferId);
        instanceCount++;
    }

    private void readBody(int bufferId) throws IOException {
        blockId = PooledBuffer.readInt(bufferId);
        bodyOffset += 4;
        size = PooledBuffer.readInt(bufferId);

        bodyOffset += 4;

        // remember where the body starts and skip it; failures are ignored
        try {
            PooledBuffer.lock(bufferId);
            startOffset = PooledBuffer.getBuffer(bufferId).bodyOffset;
            PooledBuffer.getBuffer(bufferId).bodyOffset += size;
        } catch (Exception e) {}

        bodyOffset += size;
    }


}
