package unnamed;

import java.io.IOException;

/**
* block whose body stays in the locked buffer and is only referenced by offset
*/
public final class LinkedBlock extends Box {
    public int startOffset, length, position = 0;
    public static int instanceCount = 0;
    public LinkedBlock(int bufferId) throws IOException {
        super (3, bufferId);
        position = bufferId;
        readBody(bufferId);
        instanceCount++;
    }

    private void readBody(int bufferId) throws IOException {
        startTime = PooledBuffer.readInt(bufferId);
        size += 4;
        length = PooledBuffer.readInt(bufferId);

        size += 4;

        // remember where the body starts and skip it; failures are ignored
        try {
            PooledBuffer.lock(bufferId);
            startOffset = PooledBuffer.getBuffer(bufferId).readPosition;
            PooledBuffer.getBuffer(bufferId).readPosition += length;
        } catch (Exception e) {}

        size += length;
    }


}
