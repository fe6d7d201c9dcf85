/*
 * Builds a timed widget with code 8, reads a maxWidth integer and then advances counter by 4.
 */
package unnamed;

import java.io.IOException;

public final class NumericText extends BaseTimedWidget
{

    public int maxWidth = 0;

    public NumericText(int id) throws IOException
    {
        super(8, id);
        maxWidth = BufferPool.readInt(id);
        counter += 4;
    } 

}
