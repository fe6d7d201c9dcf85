package unnamed;

import java.io.IOException;

/**
 * Block whose body is skipped; only its timestamp is kept.
 */
public final class MetaChunk extends BaseBlock {
  public MetaChunk(int idx) throws IOException {
    super(0, idx);
    timestamp = BufferPool.readInt(idx);
    bytesRead += 4;
    int len = BufferPool.readInt(idx);
    bytesRead += 4;
    try {
      BufferPool.getBuffer(idx).position += len;
    } catch (Exception e) {
    }
    bytesRead += len;
  }
}
