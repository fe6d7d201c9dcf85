/*
 * Reads two ints, bytesReceived then resumeToken, from the pooled buffer at index and adds their 8
 * bytes to size.
 */
package unnamed;

import java.io.IOException;

public final class PairChunk
    extends Box
{

    public int bytesReceived;
    public int resumeToken;

    public PairChunk(int index)
        throws IOException
    {
        super(5, index);

        bytesReceived = PooledBuffer.readInt(index);
        resumeToken = PooledBuffer.readInt(index);

        size += 8;

    }

}
