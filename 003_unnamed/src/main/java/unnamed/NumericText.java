/*
 * WAI block (kind 8): reads the milliseconds to wait before the next fetch and then advances counter by 4.
 */
package unnamed;

import java.io.IOException;

public final class NumericText extends BaseTimedWidget
{

    public int waitMillis = 0;

    public NumericText(int bufferIndex) throws IOException
    {
        super(8, bufferIndex);
        waitMillis = BufferPool.readInt(bufferIndex);
        counter += 4;
    } 

}
