/*
 * Common base for message blocks of message type 5. It records the block type and counts bytes
 * read; the reading constructor consumes one leading byte.
 */
package unnamed;

import java.io.IOException;

public class BaseBlock extends Message {
    public int blockType = 0;
    public int flags = 0;
    public int bytesRead = 0;
    public long timestamp = 0L;

    public BaseBlock(int blockType, int id) throws IOException {
        this.blockType = blockType;
        this.type = 5;
        BufferPool.readByte(id);
        ++this.bytesRead;
    }

    public BaseBlock(int blockType) {
        this.blockType = blockType;
        this.type = 5;
    }
}
