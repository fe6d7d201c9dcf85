package unnamed;

import java.io.IOException;

public final class PairChunk
    extends Box
{

    public int firstValue;
    public int secondValue;

    public PairChunk(int index)
        throws IOException
    {
        super(5, index);

        firstValue = PooledBuffer.readInt(index);
        secondValue = PooledBuffer.readInt(index);

        size += 8;

    }

}
