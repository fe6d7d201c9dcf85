/*
 * Reads one image chunk from a PooledBuffer: an int start time, an int size and that many image
 * bytes, which adds 8 + dataSize to size.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageChunk extends Box
{
  public int dataSize;
  public int imageOffset;
  
  public ImageChunk( int indexInPool ) throws IOException
  {
    super( 10, indexInPool );
    readImage( indexInPool, false );
  }

  private void readImage( int indexInPool, boolean display ) throws IOException
  {
    startTime = PooledBuffer.readInt( indexInPool );
    size += 4;
      dataSize = PooledBuffer.readInt( indexInPool );
      size += 4;
      size += dataSize; 
      if ( !display )
      {
        try {
          // The read position moves past the bytes before decoding, so a failed or discarded
          // decode still leaves the buffer at the next chunk.
          imageOffset = PooledBuffer.getBuffer( indexInPool ).readPosition;
          PooledBuffer.getBuffer( indexInPool ).readPosition += dataSize;
          // the decoded image is not kept
          Image.createImage( PooledBuffer.getBuffer( indexInPool ).data, imageOffset, dataSize );
        } catch (Exception aioobe) {
        }
      }
    }
}
