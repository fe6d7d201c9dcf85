package unnamed;

import java.io.IOException;

public class BaseBlock extends Message {
    public int type2 = 0;
    public int flags = 0;
    public int bytesRead = 0;
    public long timestamp = 0L;

    public BaseBlock(int type2, int id) throws IOException {
        this.type2 = type2;
        this.type = 5;
        BufferPool.readByte(id);
        ++this.bytesRead;
    }

    public BaseBlock(int type2) {
        this.type2 = type2;
        this.type = 5;
    }
}
