/*
 * Creates a BaseTimedWidget with first argument 1 and the given buffer index.
 */
package unnamed;

import java.io.IOException;

public final class PrefixedLoader extends BaseTimedWidget
{
	public PrefixedLoader(int bufferIndex) throws IOException
	{
		super(1, bufferIndex);
	}
	
}
