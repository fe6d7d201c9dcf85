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
        size = pool.readInt(index);

        position += 4;

        length = pool.readInt(index);

        position += 4;

        try
        {
            pool.lock(index);
            offset = pool.getBuffer(index).readPosition;
            pool.getBuffer(index).readPosition += length;

            if (!AppConfig.debugEnabled)
            {
                data = new byte[length];

                System.arraycopy(pool.getBuffer(index).data,
                                 offset,
                                 data,
                                 0,
                                 length);

                pool.unlock(index);

            }

        }

        catch (Exception ex)
        {
        }

        position += length;

    }

    public final void clearData()
    {
        data = null;

    }

}
