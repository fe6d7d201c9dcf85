/*
 * Reads a block's timestamp and body length from the indexed pool buffer. It records where the
 * body starts, moves the buffer position past the body and adds every consumed byte to bytesRead.
 * Each construction increments the shared instanceCount.
 */
package unnamed;

import java.io.IOException;

/**
 * Block that records where its body starts and skips the body.
 */
public final class DataChunk extends BaseBlock {
  
  public DataChunk(int idx) throws IOException {
    super(3, idx);
    id = idx;
    readBody(idx);
    ++instanceCount;
  }
  
  private void readBody(int idx) throws IOException {
    this.timestamp = BufferPool.readInt(idx);
    bytesRead += 4;
    this.length = BufferPool.readInt(idx);
    bytesRead += 4;
    try {
      BufferPool.lock(idx);
      // The position is taken before the advance, so offsetBefore marks the first body byte.
      offsetBefore = BufferPool.getBuffer(idx).position;
      BufferPool.getBuffer(idx).position += this.length;
    } catch (Exception e) {
    }
    bytesRead += this.length;
  }
  
  public static int instanceCount = 0;

  public int id = 0;
  public int length;
  public int offsetBefore;
  
}
