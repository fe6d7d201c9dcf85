/*
 * Reads a chunk from the pooled buffer at index: an int start time, an int payload length, then
 * that many payload bytes, and grows size by 4, 4 and length. Unless debugging is enabled, the
 * payload is copied into data, which clearData releases.
 */
package unnamed;

import java.io.IOException;

public final class DataChunk
    extends Box
{

    public int length;

    public byte[] data = null;
    public int offset;

    public DataChunk(int index)
        throws IOException
    {
        super(4, index);
        startTime = PooledBuffer.readInt(index);

        size += 4;

        length = PooledBuffer.readInt(index);

        size += 4;

        try
        {
            PooledBuffer.lock(index);
            // offset keeps where the payload starts in the shared buffer, and the read position
            // skips past it so later reads begin after the payload.
            offset = PooledBuffer.getBuffer(index).readPosition;
            PooledBuffer.getBuffer(index).readPosition += length;

            if (!AppConfig.debugEnabled)
            {
                data = new byte[length];

                System.arraycopy(PooledBuffer.getBuffer(index).data,
                                 offset,
                                 data,
                                 0,
                                 length);

                PooledBuffer.unlock(index);

            }

        }

        catch (Exception ex)
        {
        }

        size += length;

    }

    public final void clearData()
    {
        data = null;

    }

}
